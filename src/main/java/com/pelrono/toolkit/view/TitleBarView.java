/*
 * A title bar with four regions (back, left, centre and right) whose children are looked up by id
 * after inflation. It must therefore be inflated from a layout holding those ids before any setter
 * is called. onFinishInflate sets a default state with only the centre text shown, and a back
 * region that finishes its Activity on tap. setTitleTheame and its three single-side wrappers
 * decide which region, and which of its icon or text, is visible. The text, icon and listener
 * setters change content only, so an icon or text appears only once a matching theme is applied.
 */
package com.pelrono.toolkit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrono.toolkit.R;

/**
 * TitleBarView.java
 * 
 * 说明：自定义Title / TitleBar，继承RelativeLayout，实现左侧、中间、右侧Layout三部分布局
 * 对应的布局资源id定义在此类。
 * ID_BACK_VIEW：返回键所在的view
 * ID_LEFT_VIEW：左侧布局
 * ID_CENTER_VIEW：中间布局，默认显示文字
 * ID_RIGHT_VIEW：右侧布局，同一布局中的图片和文字只显示其中一个
 * 提供的相关方法可以动态调整对应的布局,请均调用对应的set 方法
 * 
 */
@SuppressWarnings("deprecation")
public class TitleBarView extends RelativeLayout {
	/**文字无效情况下，使用空白文字处理*/
	private final static String EMPTY_TEXT = "";
	/**布局模板：左侧、中间、右侧对应的都是图标和文字都没有*/
	public static final int THEME_GONE = 0;
	/**布局模板：左侧、中间、右侧对应的都是文字*/
	public static final int THEME_TEXT = 1;
	/**布局模板：左侧、中间、右侧对应的都是图标*/
	public static final int THEME_ICON = 2;
	/**布局模板：返回键带图标和文字*/
	public static final int THEME_BACK_ALL = 11;
	/**布局模板：返回键只有图标*/
	public static final int THEME_BACK_ICON = 12;
	/**布局模板：返回键只有文字*/
	public static final int THEME_BACK_TEXT = 13;
	/**左侧视图layout的id*/
	public static final int ID_LEFT_VIEW= R.id.titlebar_left_layout;
	/**右侧视图layout的id*/
	public static final int ID_RIGHT_VIEW= R.id.titlebar_right_layout;
	/**中间视图layout的id*/
	public static final int ID_CENTER_VIEW= R.id.titlebar_title_layout;
	/**返回键视图layout的id*/
	public static final int ID_BACK_VIEW= R.id.titlebar_back_layout;

	private View mLeftLayout;
	private ImageView mLeftIcon;
	private TextView mLeftText;

	private View mCenterLayout;
	private ImageView mCenterIcon;
	private TextView mCenterText;

	private View mRightLayout;
	private ImageView mRightIcon;
	private TextView mRightText;

	private View mBackLayout;
	private ImageView mBackIcon;
	private TextView mBackText;
	
	/**
	 * Kept from the constructor and used by the resource-id overloads to resolve strings.
	 */
	Context mContext;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		// Caches the bar's drawing; both calls are deprecated, which the class-level suppression
		// covers.
		this.setDrawingCacheEnabled(true);
		this.setAlwaysDrawnWithCacheEnabled(true);
		
		// Each lookup returns null if the inflated children lack the id, and any later call on
		// that field would then throw.
		mBackLayout = findViewById(ID_BACK_VIEW);
		mBackIcon = (ImageView) findViewById(R.id.titlebar_back_btn);
		mBackText = (TextView) findViewById(R.id.titlebar_back_tv);

		mLeftLayout = findViewById(ID_LEFT_VIEW);
		mLeftIcon = (ImageView) findViewById(R.id.titlebar_left_icon);
		mLeftText = (TextView) findViewById(R.id.titlebar_left_tv);

		mCenterLayout = findViewById(ID_CENTER_VIEW);
		mCenterIcon = (ImageView) findViewById(R.id.titlebar_title_icon);
		mCenterText = (TextView) findViewById(R.id.titlebar_title_tv);

		mRightLayout = findViewById(ID_RIGHT_VIEW);
		mRightIcon = (ImageView) findViewById(R.id.titlebar_right_icon);
		mRightText = (TextView) findViewById(R.id.titlebar_right_tv);

		//默认布局
		mBackLayout.setVisibility(GONE);
		// Default state: back and left regions hidden and left content cleared, right likewise,
		// centre shown with text only and no icon.
		mLeftLayout.setVisibility(GONE);
		mLeftIcon.setImageDrawable(null);
		mLeftText.setText(EMPTY_TEXT);

		mRightLayout.setVisibility(GONE);
		mRightIcon.setImageDrawable(null);
		mRightText.setText(EMPTY_TEXT);

		mCenterLayout.setVisibility(VISIBLE);
		mCenterIcon.setVisibility(GONE);
		mCenterText.setVisibility(VISIBLE);

		mCenterIcon.setImageBitmap(null);
		mCenterText.setText(EMPTY_TEXT);
		
		//设置返回键的监听事件,点击退出activity
		mBackLayout.setOnClickListener(new OnClickListener() {
			
			// Finishes the hosting Activity only when the view's context is one; in any other
			// context a tap does nothing. setBackViewListener replaces this handler.
			@Override
			public void onClick(View v) {
				//点击之后，关闭当前activity，如果需要自定义，请调用setBackViewListener
				if(v.getContext() instanceof Activity){
					((Activity)v.getContext()).finish();
				}
				
			}
		});

		super.onFinishInflate();
	}

	/**只调整左侧布局*/
	public void setLeftTheme(int leftTheme) {
		// Passing -1 for the other two sides leaves them untouched, since -1 only reaches the
		// no-op cases.
		setTitleTheame(leftTheme,-1,-1);
	}
	/**只调整中间布局*/
	public void setCenterTheme(int centerTheme) {
		setTitleTheame(-1,centerTheme,-1);
	}
	/**只调整右侧布局*/
	public void setRightTheme(int rightTheme) {
		setTitleTheame(-1,-1,rightTheme);
	}

	/**参数为未定义的模板值（如-1）时，对应部分不作修改*/
	public void setTitleTheame(int leftTheme, int centerTheme, int rightTheme) {
		
		// Left side: the back and left regions exclude each other; each theme here except
		// THEME_GONE shows one and hides the other, and THEME_GONE hides both. Values with no
		// case, such as 5, change nothing.
		switch (leftTheme) {
		case THEME_ICON:
			mBackLayout.setVisibility(GONE);
			mLeftLayout.setVisibility(VISIBLE);
			mLeftIcon.setVisibility(VISIBLE);
			mLeftText.setVisibility(GONE);
			break;
		case THEME_TEXT:
			mBackLayout.setVisibility(GONE);
			mLeftLayout.setVisibility(VISIBLE);
			mLeftIcon.setVisibility(GONE);
			mLeftText.setVisibility(VISIBLE);
			break;
		case THEME_GONE://什么都没有
			mBackLayout.setVisibility(GONE);
			mLeftLayout.setVisibility(GONE);
			break;
		// Back themes act only on the left side; the centre and right switches have no case for
		// 11, 12 or 13 and ignore them.
		case THEME_BACK_ALL://返回键，带图片和文字
			mBackLayout.setVisibility(VISIBLE);
			mLeftLayout.setVisibility(GONE);
			mBackIcon.setVisibility(VISIBLE);
			mBackText.setVisibility(VISIBLE);
			break;
		case THEME_BACK_ICON://返回键，只带图片
			mBackLayout.setVisibility(VISIBLE);
			mLeftLayout.setVisibility(GONE);
			mBackIcon.setVisibility(VISIBLE);
			mBackText.setVisibility(GONE);
			break;
			
		// Has no break and falls into the -1 case, which only breaks, so the outcome matches a
		// break here.
		case THEME_BACK_TEXT://返回键，只带文字
			mBackLayout.setVisibility(VISIBLE);
			mLeftLayout.setVisibility(GONE);
			mBackIcon.setVisibility(GONE);
			mBackText.setVisibility(VISIBLE);
		case -1:
			break;
		}
		
		// Centre and right accept only GONE, TEXT and ICON. GONE hides the region but keeps its
		// children's visibility, which TEXT or ICON sets again when the region is shown.
		switch (centerTheme) {
		case THEME_ICON:
			mCenterLayout.setVisibility(VISIBLE);
			mCenterIcon.setVisibility(VISIBLE);
			mCenterText.setVisibility(GONE);
			break;
		case THEME_TEXT:
			mCenterLayout.setVisibility(VISIBLE);
			mCenterIcon.setVisibility(GONE);
			mCenterText.setVisibility(VISIBLE);
			break;
		case THEME_GONE:
			mCenterLayout.setVisibility(GONE);
			break;
		case -1:
			break;
		}

		switch (rightTheme) {
		case THEME_ICON:
			mRightLayout.setVisibility(VISIBLE);
			mRightIcon.setVisibility(VISIBLE);
			mRightText.setVisibility(GONE);
			break;
		case THEME_TEXT:
			mRightLayout.setVisibility(VISIBLE);
			mRightIcon.setVisibility(GONE);
			mRightText.setVisibility(VISIBLE);
			break;
		case THEME_GONE:
			mRightLayout.setVisibility(GONE);
			break;
		case -1:
			break;
		}
	}

	// 中间文字或Icon的相关接口

	public void setCenterText(CharSequence title) {
		
		// Null becomes the empty string, so the text view is cleared rather than given null; the
		// left and right text setters do the same.
		if(title == null){
			title = EMPTY_TEXT;
		}
		mCenterText.setText(title);
	}

	public void setCenterText(int resID) {
		// Resolves the id through the constructor's context; an unknown id makes getString throw.
		setCenterText(mContext.getString(resID));
	}
	
	public void setCenterFontSize(float fontSize){
		// TextView.setTextSize(float) reads the value in scaled pixels (sp), so 18 follows the
		// user's font scale; the left and right font setters work the same way.
		mCenterText.setTextSize(fontSize);
	}
	public void setCenterTextColor(int color){
		mCenterText.setTextColor(color);
	}

	public void setCenterIcon(int resID) {
		// Changes only the image; it is visible only while the centre theme is THEME_ICON.
		mCenterIcon.setImageResource(resID);
	}

	public void setCenterIcon(Bitmap bitmap) {
		mCenterIcon.setImageBitmap(bitmap);
	}

	public void setCenterIcon(Drawable drawable) {
		mCenterIcon.setImageDrawable(drawable);
	}

	public void setCenterListener(OnClickListener listener) {
		// The listener goes on the whole centre region, not on its icon or text; the left, right
		// and back listener setters do likewise for their regions.
		mCenterLayout.setOnClickListener(listener);
	}

	// ------------------------左边文字或Icon的相关接口------------------------
	// 注释:title设置为空的时候，默认使用空白文字，避免空指针异常
	public void setLeftText(CharSequence title) {
		if(title == null){
			title = EMPTY_TEXT;
		}
		mLeftText.setText(title);
	}

	public void setLeftText(int resID) {
		setLeftText(mContext.getString(resID));
	}
	public void setLeftTextFontSize(float fontSize){
		mLeftText.setTextSize(fontSize);
	}
	public void setLeftTextColor(int color){
		mLeftText.setTextColor(color);
	}

	public void setLeftIcon(int resID) {
		mLeftIcon.setImageResource(resID);
	}

	public void setLeftIcon(Bitmap bitmap) {
		mLeftIcon.setImageBitmap(bitmap);
	}

	public void setLeftIcon(Drawable drawable) {
		mLeftIcon.setImageDrawable(drawable);
	}
	
	public void setBackViewListener(OnClickListener listener) {
		// Replaces the default listener that finishes the Activity, so a back tap closes it only
		// if the new listener does so itself.
		mBackLayout.setOnClickListener(listener);
	}

	public void setLeftViewListener(OnClickListener listener) {
		mLeftLayout.setOnClickListener(listener);
	}

	// ------------------------右侧文字或Icon的相关接口------------------------

	public void setRightText(CharSequence title) {
		if(title == null){
			title = EMPTY_TEXT;
		}
		mRightText.setText(title);
	}

	public void setRightText(int resID) {
		setRightText(mContext.getString(resID));
	}
	
	public void setRightTextFontSize(float fontSize){
		mRightText.setTextSize(fontSize);
	}
	
	public void setRightTextColor(int color){
		mRightText.setTextColor(color);
	}

	public void setRightIcon(int resID) {
		// Sets the image only; its visibility comes from setRightTheme or setTitleTheame.
		mRightIcon.setImageResource(resID);
	}

	public void setRightIcon(Bitmap bitmap) {
		mRightIcon.setImageBitmap(bitmap);
	}

	public void setRightIcon(Drawable drawable) {
		mRightIcon.setImageDrawable(drawable);
	}

	public void setRightViewListener(OnClickListener listener) {
		mRightLayout.setOnClickListener(listener);
	}

}
