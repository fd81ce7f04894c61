/*
 * A ViewPager that ignores touch input by default, so users cannot swipe between pages until
 * setNoScroll(false) is called. Only the two touch paths are gated, so page changes made from code
 * through the ViewPager API are not blocked by the flag.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanViewPager extends ViewPager {

    /**
     * Starts true, so a freshly created pager refuses swipes until a caller turns scrolling on.
     */
    private boolean noScroll = true;

    public BanViewPager(Context context) {
        super(context);
    }

    public BanViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Returning false declines the gesture, so the pager neither pages nor consumes touches.
        return noScroll ? false : super.onTouchEvent(arg0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Not intercepting leaves touches with the child views even during a horizontal drag.
        return noScroll ? false : super.onInterceptTouchEvent(arg0);
    }
}
