/*
 * Shows a list of BillPeriodRecord rows, one new BillHistoryItemView per row, with setData called
 * on it. The list given to the constructor is stored by reference, so changes to that list appear
 * after the caller notifies the adapter.
 */
package com.renrimex.shangyitong.module.bill.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvanex.android.App2;
import com.renrimex.shangyitong.module.bill.model.BillPeriodRecord;
import com.renrimex.shangyitong.module.bill.view.BillHistoryItemView;

import java.util.ArrayList;
import java.util.List;

public class BillItemAdapter extends BaseAdapter {
    private List<BillPeriodRecord> items = new ArrayList<>();

    public BillItemAdapter(List<BillPeriodRecord> items) {
        // Replaces the initial empty list with the caller's list object, not a copy, and a null
        // argument is stored as it is.
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so they change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        // The recycled view argument is ignored, so every call builds a new view.
        BillHistoryItemView itemView = new BillHistoryItemView(App2.getInstance(), null);
        itemView.setData(this.items.get(position));
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
