/*
 * Backs a list of areas by inflating one item_area_list row in newView and filling in its area
 * name in bindView; the two halves share a ViewHolder stored as the row's tag. The list passed in
 * is kept by reference, not copied.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.toolkit.adapter.BaseAdapter;

import java.util.List;

/**
 * 获取区域列表的数据适配器
 * 
 */
public final class AreaListAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;

    private List<AreaBean> mDataList;

    public AreaListAdapter(Context context, final List<AreaBean> data) {

        mLayoutInflater = LayoutInflater.from(context);
        mDataList = data;
    }

    @Override
    public int getCount() {

        // A null list is shown as empty rather than failing.
        return null != mDataList ? mDataList.size() : 0;
    }

    @Override
    public AreaBean getItem(int position) {

        return null != mDataList ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public void bindView(int position, View convertView) {

        // Relies on the view having come from newView, the only place in this class that sets a
        // ViewHolder tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        AreaBean bean = mDataList.get(position);

        holder.areaName.setText(bean.getAreaName());
    }

    @Override
    public View newView(int position, ViewGroup parent) {

        View convertView = mLayoutInflater.inflate(R.layout.item_area_list, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.areaName = (TextView) convertView.findViewById(R.id.area_item_name);

        convertView.setTag(holder);

        return convertView;
    }

    static class ViewHolder {

        TextView areaName; // 区域名称
    }
}
