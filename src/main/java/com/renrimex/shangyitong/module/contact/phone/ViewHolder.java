package com.renrimex.shangyitong.module.contact.phone;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Caches child views per row so findViewById runs once per id per row.
 */
public class ViewHolder {

	// 适配器中的控件持有者，其中可以用map来保存多个view(child view)
	private final SparseArray<View> views;

	// 列表项(item view)
	private View convertView;

	// 构造器
	public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.views = new SparseArray<View>();
		
		// Not attached to the parent; the parent only supplies layout params, and the adapter
		// returns this view.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Stored in the tag so obtain can recover this holder from a recycled view.
		convertView.setTag(this); //将holder设置到convertView的tag中
	}
	
	/**
	 * Returns the ViewHolder stored in convertView's tag, or a new one when convertView is null.
	 */
	public static ViewHolder obtain(View convertView, Context context, ViewGroup parent, int layoutId, int position) {
		// For a reused view, layoutId and position are ignored, so convertView must come from the
		// same layout.
		if (convertView == null) { //如果convertView==null，则直接返回一个新的ViewHolder
			return new ViewHolder(context, parent, layoutId, position);
		}

		//否则，从convertView的tag中获取ViewHolder，
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 按 viewId 查找子控件并缓存，返回类型为泛型 T extends View。
	 */
	public <T extends View> T findView(int viewId) {

		/*通过viewId取出SparseArray中存的view，如果取出的view为null,
		 * 则说明SparseArray中没有与此viewId对应的view存在。所以调用
		 * convertView.findViewById(viewId)来寻找此控件，然后保存到
		 * views的map中，为其建立索引，此时再取此view将不为空,再返回。
		 */
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// An id not found stores null, so later lookups for it search again.
			views.put(viewId, view);
		}
		// Unchecked cast; asking for the wrong view type throws at the caller's assignment.
		return (T) view;
	}

	/**
	 * 获取item view
	 */
	public View getConvertView() {
		return convertView;
	}
	
}
