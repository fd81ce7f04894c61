package com.pelrono.toolkit.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter基类
 *
 */
public abstract class BaseAdapter extends android.widget.BaseAdapter {

	/**
	 * Exceptions thrown by newView or bindView are printed and swallowed, so one bad row does not
	 * end the list. If newView throws for a fresh row, the convertView returned is still null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Views are created only when no recycled view is supplied. bindView therefore has to
			// reset every field it sets, because a reused view still carries the previous row's
			// data.
			if (convertView == null) {
				convertView = newView(position, parent);
			}
			bindView(position, convertView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Description:创建条目的 view，创建后会再调用 bindView()
	 * 
	 * @param position
	 *            条目位置
	 * @param parent
	 *            父容器
	 * @return 新创建的 view
	 */
	public abstract View newView(int position, ViewGroup parent);

	/**
	 * Description:将数据绑定到条目 view 上
	 * 
	 * @param position
	 *            条目位置
	 * @param v
	 *            newView() 返回的或复用的 view
	 */

	public abstract void bindView(int position, View v);
}
