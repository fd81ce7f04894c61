/*
 * Shows CheckState entries as order goods cards and allows one of them to be selected. Tapping a
 * card, or calling setSelectedItem, records the chosen entry. The same step sets flagA true on
 * that entry alone and false on the others, redraws the list and then tells the listener. A long
 * press is forwarded to the card's goods image view. The list given to the constructor is kept by
 * reference, and its flagA values are changed in place.
 */
package com.renrimex.shangyitong.module.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvanex.android.App2;
import com.renrimex.shangyitong.module.order.model.CheckState;
import com.renrimex.shangyitong.module.order.view.OrderGoodsItemView2;

import java.util.List;

public class OrderCardAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    public interface OrderSelectListener {
        void onSelect(CheckState data);
    }

    private OrderSelectListener listener;

    private Context context;
    /**
     * Updated only through setSelectedItem, which every tap also goes through.
     */
    private CheckState selectedItem;

    private List<CheckState> items;

    public OrderCardAdapter(Context context, List<CheckState> items) {
        this.context = context;
        this.items = items;
    }

    public OrderSelectListener getListener() {
        return listener;
    }

    public void setListener(OrderSelectListener listener) {
        this.listener = listener;
    }

    public CheckState getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(CheckState selectedItem) {
        this.selectedItem = selectedItem;
        // The field is stored first, so a listener that calls getSelectedItem during onSelect
        // already sees the new entry.
        selectItem(selectedItem);
    }

    public List<CheckState> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh card is built on every call and convertView is not reused.
        OrderGoodsItemView2 itemView2 = new OrderGoodsItemView2(App2.getInstance(), null);
        itemView2.setOnClickListener(this);
        itemView2.setOnLongClickListener(this);
        itemView2.setData(items.get(position));
        return itemView2;
    }

    @Override
    public void onClick(View v) {
        // The card's data is the CheckState it received in getView, so this selects that entry.
        setSelectedItem(((OrderGoodsItemView2) v).getData());
    }

    @Override
    public boolean onLongClick(View v) {
        ((OrderGoodsItemView2) v).getGoodsImageView().onLongClick(v);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private void selectItem(CheckState selectedItem) {
        for (CheckState item : items) {
            // Entries are compared by identity, so only that exact object is flagged. Passing null
            // clears every flag and still notifies the listener with null.
            item.flagA = (item == selectedItem);
        }
        notifyDataSetChanged();
        if (getListener() != null) {
            getListener().onSelect(selectedItem);
        }
    }

}
