/*
 * Gives a ListView a fixed height that fits all its rows and dividers, so it shows every row
 * inside a scrolling parent.
 */
package com.pelrono.toolkit.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView helpers.
 */
public class ListViewUtil {

	/** Sets the list's height to the sum of its rows and dividers (for a list inside a ScrollView). */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh with a null convertView just to measure it, so this costs
			// one getView per item.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, so there is one fewer than the rows: 3 rows of 100 with
		// a 2-pixel divider give 304.
		params.height = totalHeight + listView.getDividerHeight() * (len - 1);
		listView.setLayoutParams(params);
	}
}
