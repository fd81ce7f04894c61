/*
 * Same tab contract as IndicatorTabAdapter, but built on FragmentStatePagerAdapter, which keeps
 * only saved state for pages that are off-screen.
 */
package com.viewpagerindicator;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class IndicatorTabStateAdapter extends FragmentStatePagerAdapter implements TabViewAdapter {
    public IndicatorTabStateAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public abstract CustomTabPageIndicator.TabView getTabItem(int position);

}
