/*
 * Keeps a horizontal strip of equal-width tabs in step with a ViewPager. setViewPager must be
 * called first: it registers the indicator as a page listener and builds the tabs from the
 * TabViewAdapter. Swipes come back through onPageSelected into setCurrentItem, which marks the
 * matching tab as selected, and tab clicks move the pager, which then takes the same path.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A row of tabs for a ViewPager whose adapter is a TabViewAdapter. The adapter supplies
 * getTabCount() tab views; a tab made with a page index selects that page, a tab made with a tag
 * belongs to no page (so there may be more tabs than pages). Tapping the tab of the current page
 * reports it to the OnTabReselectedListener.
 */
public class CustomTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabReselectedListener {
        void onTabReselected(int index);
    }

    /** One tab: holds the view the adapter puts in it and the page it stands for (-1: none). */
    public static class TabView extends FrameLayout {
        /**
         * The page index this tab selects, or -1 for a tab made with a tag, which ignores clicks.
         */
        private final int mIndex;

        public TabView(Context context, int index) {
            super(context);
            mIndex = index;
        }

        public TabView(Context context, String tag) {
            super(context);
            mIndex = -1;
            setTag(tag);
        }

        public int getIndex() {
            return mIndex;
        }

        public void addTabView(View view) {
            addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private ViewPager mViewPager;
    private OnTabReselectedListener mTabReselectedListener;
    private int mSelectedIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            // The current item is read before the pager moves, so tapping the tab already shown
            // counts as a reselect: with current item 2, tapping tab 2 calls onTabReselected(2).
            int newSelected = ((TabView) view).getIndex();
            if (newSelected < 0) {
                return;
            }
            int oldSelected = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public CustomTabPageIndicator(Context context) {
        this(context, null);
    }

    public CustomTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Passing the same pager again does nothing, so the listener is never registered twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        // A pager with no adapter, or with an adapter of another type, fails the instanceof check
        // and throws.
        PagerAdapter adapter = view.getAdapter();
        if (!(adapter instanceof TabViewAdapter)) {
            throw new IllegalStateException("ViewPager adapter must be a TabViewAdapter.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter. */
    public void notifyDataSetChanged() {
        // All tabs are dropped and rebuilt. Tag-only tabs get no click listener, and each tab
        // takes an equal share of the width through zero width and weight 1.
        removeAllViews();
        TabViewAdapter adapter = (TabViewAdapter) mViewPager.getAdapter();
        int count = adapter.getTabCount();
        for (int i = 0; i < count; i++) {
            TabView tab = adapter.getTabItem(i);
            if (tab.getIndex() >= 0) {
                tab.setOnClickListener(mTabClickListener);
            }
            addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Re-syncs the rebuilt tabs with the page the pager already shows.
        setCurrentItem(mViewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        // If the item changes, the pager fires onPageSelected, which calls back here with the same
        // item; that second call changes nothing, so the recursion stops.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < getChildCount(); i++) {
            TabView tab = (TabView) getChildAt(i);
            // Selection is matched by page index, not by child position, so tag-only tabs are
            // never selected.
            tab.setSelected(tab.getIndex() == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
