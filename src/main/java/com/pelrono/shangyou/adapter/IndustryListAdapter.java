/*
 * Shows each industry's name in the platform's multiple-choice row. A null list yields no rows.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.toolkit.adapter.BaseAdapter;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

/**
 * 行业列表: one checkable row per industry, for a multiple-choice ListView.
 */
public class IndustryListAdapter extends BaseAdapter {
	private final ArrayList<IndustryBean> mList;
	private final LayoutInflater mInflater;

	public IndustryListAdapter(Context context, ArrayList<IndustryBean> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public IndustryBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View newView(int position, ViewGroup parent) {
		// That platform row is itself a CheckedTextView, so bindView casts the row view directly.
		// Check marks follow the ListView's choice mode, not this adapter.
		return mInflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
	}

	@Override
	public void bindView(int position, View v) {
		((CheckedTextView) v).setText(CommonTextUtils.getHumanString(getItem(position).getName()));
	}
}
