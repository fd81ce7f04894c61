/*
 * A ScrollView that pins views tagged "sticky" to its top edge. After a layout change it collects
 * those views from the content. On each layout and scroll it picks the one whose top has passed
 * the viewport top, and in dispatchDraw it draws a copy of that view over the content, pushed up
 * as the next sticky view arrives. Touches on the copy are shifted to reach the real view, and
 * mostly horizontal drags are left to the children.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.renrimex.shangyitong.R;

import java.util.LinkedList;
import java.util.List;

public class StickyScrollView extends ScrollView {

    // /////// Constants ///////////////////////////////////////////////

    private static final String STICKY_TAG = "sticky";

    /** Drawable 所用的阴影 */
    private Drawable shadowDrawable;

    // ///// Members ////////////////////////////////////////////////

    /** Scrollview内所有tag含sticky的view */
    private List<View> stickyViews;
    /** 目前停留的sticky View */
    private View stickyView;

    /** stickyView相对scrollY的偏移，被下一个sticky View顶上去时为负 */
    private int stickyOffset;

    private float totalDeltaX;
    private float totalDeltaY;
    private float lastTouchX;
    private float lastTouchY;

    /**
     * While a sticky view is pinned, repaints the pinned area and re-posts itself every 16 ms.
     * updateStickyView posts it, and removes it when nothing is pinned.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (null != stickyView) {
                int l = stickyView.getLeft();
                int t = getTopInChild(stickyView);
                int r = stickyView.getRight();
                int b = getScrollY() + stickyOffset + stickyView.getHeight();
                invalidate(l, t, r, b);
            }
            postDelayed(this, 16);
        }
    };

    /** 是否需要先补发一个ACTION_DOWN事件 */
    private boolean passThrough = true;

    /** 当前Touch事件是否点在Sticky上 */
    private boolean touchingSticky;

    /** dp to pixel 的系数 */
    private float density;

    public StickyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        shadowDrawable = context.getResources().getDrawable(R.drawable.sticky_shadow_default);
        stickyViews = new LinkedList<View>();
        density = context.getResources().getDisplayMetrics().density;
    }

    private void findStickyViews(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Matches any tag whose String.valueOf contains "sticky", so a null tag becomes "null"
            // and never matches. The search still continues into the children of sticky groups.
            if (getTagText(child).contains(STICKY_TAG)) {
                stickyViews.add(child);
            }
            if (child instanceof ViewGroup) {
                findStickyViews((ViewGroup) child);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only the first child is searched, since a ScrollView holds a single content child. The
        // pinned view is chosen again after every layout.
        if (changed) findStickyViews((ViewGroup) getChildAt(0));
        updateStickyView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }




    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();


    }

    /**
     * Splits sticky views by their top relative to the viewport. Among those at or above it (top
     * <= 0) the lowest is pinned; among those below it the highest is next. Example: with scrollY
     * 500 and tops at 200, 450 and 530, the relative tops are -300, -50 and 30, so the view at 450
     * is pinned and the view at 530 is next.
     */
    private void updateStickyView() {
        View newStickyView = null;
        View nextStickyView = null;
        for (View stickyView : stickyViews) {
            int top = getTopInChild(stickyView) - getScrollY();
            if (top <= 0) {
                if (newStickyView == null
                        || top > (getTopInChild(newStickyView) - getScrollY())) {
                    newStickyView = stickyView;
                }
            }
            else if (nextStickyView == null
                    || top < (getTopInChild(nextStickyView) - getScrollY())) {
                nextStickyView = stickyView;
            }
        }

        if (null != newStickyView) {
            if (null == nextStickyView) {
                stickyOffset = 0;
            }
            else {
                // The offset turns negative once the next view reaches the pinned view's bottom.
                // With the next view 30 px below the viewport top and a pinned height of 80, the
                // offset is min(0, 30 - 80) = -50, so the copy slides up 50 px.
                stickyOffset = Math.min(0, getTopInChild(nextStickyView)
                        - getScrollY() - newStickyView.getHeight());
            }

            stickyView = newStickyView;
            post(refreshRunnable);
        }
        else  {
            stickyView = null;
            // With no sticky view above the viewport top, nothing is drawn and the repaint loop
            // stops.
            removeCallbacks(refreshRunnable);
        }
    }

    private String getTagText(View view) {
        return String.valueOf(view.getTag());
    }

    /**
     * Top of the view measured from the scroll child, summing the tops of nested parents.
     */
    private int getTopInChild(View view) {
        int top = view.getTop();
        ViewParent parent = view.getParent();
        // The loop stops at the content child, so that child's own top is not added. A view placed
        // directly in the content child gets just its own top.
        while (parent instanceof View && parent != getChildAt(0)) {
            top += ((View) parent).getTop();
            parent = parent.getParent();
        }
        return top;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (null != stickyView) {
            canvas.save();
            // Moving the canvas by scrollY plus the offset puts the copy at the visible top,
            // raised when the next view pushes it.
            canvas.translate(0, getScrollY() + stickyOffset);

            // 绘制阴影
            if (null != shadowDrawable) {
                int b = stickyView.getHeight() + stickyOffset;
                int r = stickyView.getWidth();
                shadowDrawable.setBounds(0, b, r, 0);
                shadowDrawable.draw(canvas);
            }

            // 绘制 stickyView
            canvas.clipRect(0, stickyOffset, stickyView.getWidth(), stickyView.getHeight());
            // The copy is drawn after the content so it covers the real view; the rect before it
            // clips drawing to rows stickyOffset through the view's height.
            stickyView.draw(canvas);
            canvas.restore();
        }
    }



    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the ScrollView from scrolling by itself to bring a focused child into
        // view.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();

                float deltaX = Math.abs(curX - lastTouchX);
                float deltaY = Math.abs(curY - lastTouchY);

                lastTouchX = curX;
                lastTouchY = curY;

                totalDeltaX += deltaX;
                totalDeltaY += deltaY;

                // Movement is summed in absolute steps since ACTION_DOWN, and once horizontal
                // travel exceeds vertical travel the gesture goes to the children. Example: moves
                // of (5,2) then (4,3) total 9 against 5, so the event is not intercepted.
                if(totalDeltaX > totalDeltaY) {


                    /** 返回false，不拦截事件 */
                    return false;
                }

                break;
        }

            return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts as a candidate. The check below runs on every event and, once
            // false, stays false until the next ACTION_DOWN.
            touchingSticky = true;
        }

        if (touchingSticky) {
            touchingSticky = null != stickyView;
            if (touchingSticky) {
                touchingSticky =
                        ev.getY() <= stickyView.getHeight() + stickyOffset
                                && ev.getX() >= stickyView.getLeft()
                                && ev.getX() <= stickyView.getRight();
            }
        }

        if (touchingSticky) {
            // Shifts the event by the distance between the copy and the real view, so children
            // receive it where the real view lies; onTouchEvent shifts it back before the
            // ScrollView handles it.
            ev.offsetLocation(0,
                    (getScrollY() + stickyOffset - getTopInChild(stickyView)) * -1);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchingSticky) {
            int offsetY = getScrollY() + stickyOffset - getTopInChild(stickyView);
            ev.offsetLocation(0, offsetY);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            passThrough = false;
        }

        // When a gesture's ACTION_DOWN never reached this method, a copied DOWN is sent first so
        // the ScrollView starts its drag from this point. passThrough is set again on UP or
        // CANCEL, ready for the next gesture.
        if (passThrough) {
            MotionEvent down = MotionEvent.obtain(ev);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(down);
            passThrough = false;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP ||
                ev.getAction() == MotionEvent.ACTION_CANCEL) {
            passThrough = true;
        }

        return super.onTouchEvent(ev);
    }

}
