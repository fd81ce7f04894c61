/*
 * A near full-screen popup that pages through local images and can delete the one shown. The
 * constructors differ only in whether a delete listener is given and whether the delete button is
 * visible. The pager adapter wraps the caller's list, and the page listener keeps mCurrentPos on
 * the selected page. Delete notifies the listener with that index, removes the entry from the
 * shared list and refreshes the adapter. Any button click or a single tap on an image closes the
 * popup through dismiss(Activity), which resets the window alpha.
 */
package com.pelrono.shangyou.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.localalbum.common.LocalImageHelper.LocalFile;
import com.example.localalbum.widget.AlbumViewPager;
import com.example.localalbum.widget.MatrixImageView;
import com.renrimex.shangyitong.R;
import com.pelrono.toolkit.util.DensityUtil;

import java.util.List;

public class PhotoDeletePopWindow extends PopupWindow
{

	private View conentView;
	private PopWindowOnClickListener mListener;
	AlbumViewPager mAlbumViewPager;
	private TextView mTvDel;
	private ImageView mIvBack;
	Activity mActivity;
	List<LocalFile> mImagePaths;

	/** 显示关闭按钮 */
	public PhotoDeletePopWindow(final Activity context, List<LocalFile> imagePaths)
	{
		// View-only mode, with no listener and the delete button hidden.
		this(context, null, imagePaths, false);
	}

	/** 显示关闭按钮和删除按钮 */
	public PhotoDeletePopWindow(final Activity context, PopWindowOnClickListener listener, List<LocalFile> imagePaths)
	{
		// Delete mode, with the delete button shown.
		this(context, listener, imagePaths, true);
	}

	/** 填充弹出框 */
	public PhotoDeletePopWindow(final Activity context, PopWindowOnClickListener listener, List<LocalFile> imagePaths, boolean enableDeleted)
	{
		// Height is display height minus getStatusHeight, e.g. 1920 - 75 = 1845.
		super(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.getDisplayHeight(context) - DensityUtil.getStatusHeight(context));
		// Instance field initializers run before this body, so the listener fields used below are
		// already set.
		this.mActivity = context;
		this.mListener = listener;
		this.mImagePaths = imagePaths;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_window_photo_del, null);

		setContentView(conentView);

		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		setTouchable(true);
		// Outside touches do not close it, so only the back button, delete or a tap closes the
		// viewer.
		setOutsideTouchable(false);

		setFocusable(true);

		mTvDel = (TextView) conentView.findViewById(R.id.photo_del_tv_del);
		mIvBack = (ImageView) conentView.findViewById(R.id.photo_del_back_btn);
		mAlbumViewPager = (AlbumViewPager) conentView.findViewById(com.example.localalbum.R.id.albumviewpager);

		mTvDel.setOnClickListener(mOnClickListener);
		mIvBack.setOnClickListener(mOnClickListener);
		mTvDel.setVisibility(enableDeleted ? View.VISIBLE : View.GONE);
		mAlbumViewPager.setOnPageChangeListener(pageChangeListener);
		mAlbumViewPager.setOnSingleTapListener(mOnSingleTapListener);

		// The adapter is built on the caller's list object, so removing from mImagePaths also
		// changes what the pager shows.
		mAlbumViewPager.setAdapter(mAlbumViewPager.new LocalViewPagerAdapter(mImagePaths));

		// mCurrentPos starts at its default 0, which matches this first page.
		mAlbumViewPager.setCurrentItem(0);

		update();
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener()
	{
		public void onPageSelected(int position)
		{
			if (mAlbumViewPager.getAdapter() != null)
			{
				new StringBuilder(String.valueOf(position + 1)).append("/").append(mAlbumViewPager.getAdapter().getCount()).toString();
				// The only place mCurrentPos is updated, so it follows the page last selected.
				mCurrentPos = position;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		public void onPageScrollStateChanged(int arg0)
		{
		}
	};
	OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(final View v)
		{
			switch (v.getId())
			{
			case R.id.photo_del_tv_del:
				// The listener gets the index before removal, while it still points at the deleted
				// image.
				if (PhotoDeletePopWindow.this.mListener != null)
				{
					PhotoDeletePopWindow.this.mListener.OnImageDel(v, mCurrentPos);
				}
				// Removes from the list shared with the caller, e.g. with three images at position
				// 1 the second is dropped and two remain.
				mImagePaths.remove(mCurrentPos);
				mAlbumViewPager.getAdapter().notifyDataSetChanged();
				break;
			}
			// Both the back button and delete close the popup.
			PhotoDeletePopWindow.this.dismiss(mActivity);
		}

	};
	MatrixImageView.OnSingleTapListener mOnSingleTapListener = new MatrixImageView.OnSingleTapListener()
	{
		// A single tap on an image closes the viewer.
		public void onSingleTap()
		{
			PhotoDeletePopWindow.this.dismiss(mActivity);
		}
	};
	int mCurrentPos;

	public void showPopupWindow(Activity activity, View parent)
	{
		if (!this.isShowing())
		{
			// Alpha 1 means the background is not dimmed.
			setBackgroundAlpha(activity, 1f);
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
		super.dismiss();
		setBackgroundAlpha(context, 1f);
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
	 * Subclasses must implement OnImageDel, which is called before the image is removed.
	 */
	public static abstract class PopWindowOnClickListener
	{
		public abstract void OnImageDel(View view, int position);
	}
}
