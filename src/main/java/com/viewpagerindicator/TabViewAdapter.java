/*
 * Supplies one CustomTabPageIndicator.TabView per position, plus the total tab count.
 */
package com.viewpagerindicator;

public interface TabViewAdapter {
    CustomTabPageIndicator.TabView getTabItem(int position);

    int getTabCount();

}
