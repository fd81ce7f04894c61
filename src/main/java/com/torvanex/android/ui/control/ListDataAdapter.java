/*
 * BaseAdapter over a replaceable list: createView builds a row only when no recycled view is
 * offered, and bindView runs for every row shown.
 */
package com.torvanex.android.ui.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list: subclasses build a row view for an item and bind an item to it.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {
    private List<T> data = new ArrayList<T>();

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getCount never sees null; the given list is held as
        // it is, and the change triggers a redraw.
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    protected abstract View createView(T item);

    protected abstract void bindView(View view, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : createView(item);
        bindView(view, item);
        return view;
    }
}
