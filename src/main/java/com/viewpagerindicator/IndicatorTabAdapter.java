/*
 * Fragment pager adapter that also serves TabViewAdapter; subclasses must supply the tab view for
 * each position and the tab count.
 */
package com.viewpagerindicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class IndicatorTabAdapter extends FragmentPagerAdapter implements TabViewAdapter {
    public IndicatorTabAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public abstract CustomTabPageIndicator.TabView getTabItem(int position);
}
