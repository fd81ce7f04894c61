/*
 * Shows a list of GoodsStyle.StyleItem entries as GoodsDetailItemView rows. Each getView call
 * builds a fresh view, hides its top and bottom lines and binds the entry at that position.
 */
package com.renrimex.shangyitong.module.home.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvanex.android.App2;
import com.renrimex.shangyitong.module.home.view.GoodsDetailItemView;
import com.renrimex.shangyitong.module.order.model.GoodsStyle;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    private List<GoodsStyle.StyleItem> orders = new ArrayList<>();

    /**
     * Keeps the caller's list reference in place of the empty default. A null list makes getCount
     * throw.
     */
    public OrderItemAdapter(List<GoodsStyle.StyleItem> orders){
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsDetailItemView itemView = new GoodsDetailItemView(App2.getInstance(), null, 1);
        itemView.setTopLineVisibility(false);
        itemView.setBottomLineVisibility(false);
        itemView.bindData(orders.get(position), position);

        return itemView;
    }
}
