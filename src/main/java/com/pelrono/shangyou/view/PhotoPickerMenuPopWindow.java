/*
 * A bottom menu offering take photo, choose from album and cancel, which dims the host activity
 * window to 0.4 while it is open. Each button first closes the popup and restores full alpha, then
 * calls the matching callback when a listener exists. Both the overridden dismiss() and
 * dismiss(Activity) restore the alpha, so closing by either route undims the screen. The listener
 * base class has empty defaults, so callers override only the actions they need.
 */
package com.pelrono.shangyou.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renrimex.shangyitong.R;

public class PhotoPickerMenuPopWindow extends PopupWindow
{

	private View conentView;
	private PopWindowOnClickListener mListener;
	private Button mBtnTakePhoto;
	private Button mBtnFromAlbum;
	private Button mBtnCancel;
	/**
	 * Dismisses before the callback so the window is undimmed by the time the listener acts.
	 */
	OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(final View v)
		{
			PhotoPickerMenuPopWindow.this.dismiss(mActivity);
			// With no listener, a click only closes the menu.
			if (PhotoPickerMenuPopWindow.this.mListener != null)
			{
				switch (v.getId())
				{
				case R.id.photo_picker_menu_take_photo:
					PhotoPickerMenuPopWindow.this.mListener.OnMenuTakePhotoClick(v);
					break;
				case R.id.photo_picker_menu_from_album:
					PhotoPickerMenuPopWindow.this.mListener.OnMenuFromAClick(v);
					break;
				case R.id.photo_picker_menu_cancel:
					PhotoPickerMenuPopWindow.this.mListener.OnMenuCancelClick(v);
					break;
				}
			}
		}
	};
	/**
	 * Set in the constructor; the click handler and the plain dismiss() need it to reset the
	 * alpha.
	 */
	Activity mActivity;

	/** 填充弹出框 */
	public PhotoPickerMenuPopWindow(final Activity context, PopWindowOnClickListener listener)
	{
		super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.mActivity = context;
		this.mListener = listener;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_window_photo_picker, null);

		setContentView(conentView);

		setTouchable(true);
		// Unlike the other popups, no background drawable is set here.
		setOutsideTouchable(false);

		setFocusable(true);

		mBtnFromAlbum = (Button) conentView.findViewById(R.id.photo_picker_menu_from_album);
		mBtnTakePhoto = (Button) conentView.findViewById(R.id.photo_picker_menu_take_photo);
		mBtnCancel = (Button) conentView.findViewById(R.id.photo_picker_menu_cancel);

		mBtnTakePhoto.setOnClickListener(mOnClickListener);
		mBtnFromAlbum.setOnClickListener(mOnClickListener);
		mBtnCancel.setOnClickListener(mOnClickListener);

		update();
	}

	public void showPopupWindow(Activity activity, View parent)
	{
		if (!this.isShowing())
		{
			// Dims the whole activity window to 40% alpha until a dismiss path restores it.
			setBackgroundAlpha(activity, 0.4f);
			this.update();
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		else
		{
			this.dismiss(activity);
		}
	}

	/**
	 * 关闭popupWindow，恢复背景透明度
	 */
	public void dismiss(Activity context)
	{
		// An overload; the overridden plain dismiss() below also restores the alpha.
		super.dismiss();
		// Calls the parent dismiss directly, so the alpha is set once, from the given Activity.
		setBackgroundAlpha(context, 1f);
	}

	@Override
	public void dismiss()
	{
		// Also covers callers that use the plain dismiss(), so the dimming never remains after
		// closing.
		super.dismiss();
		setBackgroundAlpha(mActivity, 1f);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	private void setBackgroundAlpha(Activity context, float bgAlpha)
	{
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Abstract with empty defaults; a subclass overrides only the callbacks it cares about.
	 */
	public abstract static class PopWindowOnClickListener
	{
		public void OnMenuTakePhotoClick(View v)
		{
		};

		public void OnMenuFromAClick(View v)
		{
		};

		public void OnMenuCancelClick(View v)
		{
		};
	}
}
