/*
 * Fragment base that places every subclass layout under a shared title bar. onCreateView inflates
 * the frame, sets up the bar and its back button, and then asks onChildCreateView for the subclass
 * view, which it puts in the content area. The many setters pass their values straight to the
 * TitleBarView held in mTitleBarView, so they only work after onCreateView has run. Subclasses
 * customise the page through the onChildCreateView and onBackClick hooks.
 */
package com.pelrono.toolkit.fragment;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrono.toolkit.R;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.view.TitleBarView;

/**
 * 具备统一标题的fragment
 *
 * 使用时，需要继承此类，并重写onChildCreateView方法将你自己 布局放入
 *
 */

public class TitleFragment extends BaseFragment {
	private static final String TAG = "TitleFragmentActivity";
	private FrameLayout _mContent;
	private View _mRootView;
	/**
	 * Assigned in onCreateView and null before it; only the setTitleBarTheme methods check for
	 * null.
	 */
	TitleBarView mTitleBarView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		_mRootView = inflater.inflate(R.layout.base_fragment_with_title,
				container, false);
		_mContent = (FrameLayout) _mRootView.findViewById(R.id.content);
		mTitleBarView = (TitleBarView) _mRootView.findViewById(R.id.titlebar);

		// The bar is set up before the child view is created, so a subclass can already call
		// setTitle or other setters from inside onChildCreateView.
		_init();

		View childView = onChildCreateView(inflater, _mContent,
				savedInstanceState);
		// The child fills the content frame; the FrameLayout converts these LinearLayout params
		// and keeps their fill-parent width and height.
		_mContent.addView(childView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return _mRootView;
	}

	/**
	 * 使用时 请重写此方法,返回子类自己的布局
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	public View onChildCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default returns an empty View, so a subclass that does not override this shows only
		// the title bar.
		return new View(getActivity());
	}

	/**
	 * 初始化标题栏主题以及返回按钮
	 */
	private void _init() {

		mTitleBarView.setTitleTheame(0, 1, 0);

		// Back clicks go to onBackClick until setTitleBackViewListener replaces this listener;
		// after that, onBackClick is no longer called.
		mTitleBarView.setBackViewListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

	}

	/**
	 * 点击回退时 触发此方法，默认不做处理，如果需要 请重写此方法
	 */
	protected void onBackClick() {
	}

	/**
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		// The center theme is set to 1 before the text for every title, including titles given by
		// resource id.
		mTitleBarView.setCenterTheme(1);
		mTitleBarView.setCenterText(title);
	}

	/**
	 * @param titleId
	 */
	public void setTitle(int titleId) {
		// getString resolves through the attached activity, so this overload needs the fragment to
		// be attached.
		setTitle(getString(titleId));
	}

	/**
	 * 设置父view(标题）左 和右
	 * 
	 * @param leftTheme
	 * @param rightTheme
	 */
	public void setTitleBarTheme(int leftTheme, int rightTheme) {
		if (mTitleBarView != null) {
			// The two-side form sends -1 in the center slot, while the three-side form below sends
			// the caller's own value.
			mTitleBarView.setTitleTheame(leftTheme, -1,
					rightTheme);
		}
	}

	/**
	 * 设置父view（标题）左 中 右
	 * 
	 * @param leftTheme
	 * @param centerTheme
	 * @param rightTheme
	 */
	public void setTitleBarTheme(int leftTheme, int centerTheme, int rightTheme) {
		if (mTitleBarView != null) {
			mTitleBarView.setTitleTheame(leftTheme, centerTheme, rightTheme);
		}
	}

	/**
	 * View.setBackground exists only from API 16 on. The annotation only silences lint and adds no
	 * runtime check, so on older devices setTitleBarBackgroundDrawable is the variant that exists.
	 */
	@TargetApi(16)
	public void setTitleBarBackground(Drawable background) {
		mTitleBarView.setBackground(background);
	}

	public void setTitleBarBackgroundColor(int color) {
		mTitleBarView.setBackgroundColor(color);
	}

	public void setTitleBarBackgroundDrawable(Drawable background) {
		mTitleBarView.setBackgroundDrawable(background);
	}

	public void setTitleBarBackgroundResource(int resid) {
		mTitleBarView.setBackgroundResource(resid);
	}

	/**
	 * @param size
	 */
	public void setTitleFontSize(float size) {
		mTitleBarView.setCenterFontSize(size);
	}

	/**
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		mTitleBarView.setCenterTextColor(color);
	}

	public void setTitleIcon(int resId) {
		mTitleBarView.setCenterIcon(resId);
	}

	/**
	 * @param title
	 */
	public void setTitleLeftText(CharSequence title) {
		mTitleBarView.setLeftText(title);
	}

	/**
	 * @param resId
	 */
	public void setTitleLeftText(int resId) {
		mTitleBarView.setLeftText(resId);
	}

	/**
	 * @param size
	 */
	public void setTitleLeftTextFontSize(float size) {
		mTitleBarView.setLeftTextFontSize(size);
	}

	/**
	 * @param color
	 */
	public void setTitleLeftTextColor(int color) {
		mTitleBarView.setLeftTextColor(color);
	}

	/**
	 * @param resId
	 */
	public void setTitleLeftIcon(int resId) {
		mTitleBarView.setLeftIcon(resId);
	}

	/**
	 * @param title
	 */
	public void setTitleRightText(CharSequence title) {
		mTitleBarView.setRightText(title);
	}

	/**
	 * @param resId
	 */
	public void setTitleRightText(int resId) {
		mTitleBarView.setRightText(resId);
	}

	/**
	 * @param size
	 */
	public void setTitleRightTextFontSize(float size) {
		mTitleBarView.setRightTextFontSize(size);
	}

	/**
	 * @param color
	 * 
	 */
	public void setTitleRightTextColor(int color) {
		mTitleBarView.setRightTextColor(color);
	}

	/**
	 * @param resId
	 */
	public void setTitleRightIcon(int resId) {
		mTitleBarView.setRightIcon(resId);
	}

	/**
	 * 右按钮监听器
	 * 
	 * @param listener
	 */
	public void setTitleRightViewListener(View.OnClickListener listener) {
		mTitleBarView.setRightViewListener(listener);
	}

	/**
	 * 标题监听器
	 * 
	 * @param listener
	 */
	public void setTitleListener(View.OnClickListener listener) {
		mTitleBarView.setCenterListener(listener);
	}

	/**
	 * 左按钮监听器
	 * 
	 * @param listener
	 */
	public void setTitleLeftViewListener(View.OnClickListener listener) {
		mTitleBarView.setLeftViewListener(listener);
	}

	/**
	 * 返回按钮监听器
	 * 
	 * @param listener
	 */
	public void setTitleBackViewListener(View.OnClickListener listener) {
		// This replaces the listener installed in _init, so onBackClick stops firing once it is
		// called.
		mTitleBarView.setBackViewListener(listener);
	}

	@Override
	protected void log(String tag, String message) {
		Log.i(tag, message);
	}

}
