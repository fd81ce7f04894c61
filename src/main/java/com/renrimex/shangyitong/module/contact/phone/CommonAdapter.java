/*
 * Adapts a list of items of type T to a ListView-style widget with one row layout. getView gets a
 * recycled or new row from ViewHolder.obtain, and the subclass's convert fills that row for the
 * item at the position.
 */
package com.renrimex.shangyitong.module.contact.phone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a data list and one row layout; rows are reused through ViewHolder and
 * filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;
	private int itemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows rather than failing. getItem still reads the list
		// directly, so it is only called for positions below this count.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing convertView lets ViewHolder reuse a scrolled-off row instead of inflating
		// itemLayoutId again.
		ViewHolder holder = ViewHolder.obtain(convertView, context, parent, itemLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	protected abstract void convert(ViewHolder holder, T item, int position);
}
