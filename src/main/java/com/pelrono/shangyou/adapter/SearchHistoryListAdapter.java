/*
 * Lists search-history strings, one per row. newView inflates the row layout and stores a
 * ViewHolder holding its TextView as the tag, and bindView reads that tag back to set the text. A
 * null list counts as empty.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.toolkit.adapter.BaseAdapter;

import java.util.ArrayList;

public final class SearchHistoryListAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private ArrayList<String> mDataList;
    private Context mConext;

    public SearchHistoryListAdapter(Context context, ArrayList<String> date) {
        mLayoutInflater = LayoutInflater.from(context);
        // The list is kept by reference, so edits to it appear in rows once they are bound again.
        mDataList = date;
        mConext = context;
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindView(int position, View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(mDataList.get(position));
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        // The row is inflated against the parent so it gets matching layout params, but it is not
        // attached here.
        View convertView = mLayoutInflater.inflate(
                R.layout.item_search_history_list, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.name = (TextView) convertView
                .findViewById(R.id.history_serach_item_name);
        convertView.setTag(holder);
        return convertView;

    }

    static class ViewHolder {
        TextView name;
    }
}
