/*
 * A base activity that wraps each screen's content in a layout holding a title bar and a content
 * frame. onCreate inflates that wrapper but does not install it. The setContentView overloads
 * first put the subclass's view into the frame, then hand the wrapper to the activity and apply
 * the title bar's default theme and back handling. The many setTitle methods forward to the
 * TitleBarView. The system back key is routed through a click on the back view, so subclasses
 * shape back behaviour through onBackClick or the back listener.
 */
package com.pelrono.toolkit.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrono.toolkit.R;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.view.TitleBarView;

/**
 * <br/>Activity带有标题栏的基类
 * @see {@link TitleBarView}
 * @see {@link BaseFragmentActivity}
 * 
 */
public class TitleFragmentActivity extends BaseFragmentActivity {
    private static final String TAG = "TitleFragmentActivity";
    
    private View          _mRootView;
    
    private FrameLayout   _mContent;
    
    TitleBarView mTitleBarView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before setContentView, because _mContent and
        // mTitleBarView are only assigned here.
        _mRootView = LayoutInflater.from(this).inflate(R.layout.base_fragment_with_title, null, false);
        _mContent = (FrameLayout) _mRootView.findViewById(R.id.content);
        mTitleBarView = (TitleBarView) _mRootView.findViewById(R.id.titlebar);
    }
    
    @Override
    public void setContentView(int layoutId) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the frame supplies its layout params when the view is added
        // below.
        View child = inflater.inflate(layoutId, null, false);
        setContentView(child);
    }

    @Override
    public void setContentView(View childView) {
        // Each call adds another child to the frame and installs the wrapper again; the child
        // fills the frame with MATCH_PARENT in both directions.
        _mContent.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView();
    }

    public void setContentView() {
        // Calls the activity's own setContentView, not the overrides above, so installing the
        // wrapper does not recurse.
        super.setContentView(_mRootView);
        _init();
    }

    private void _init() {
        // This default theme is applied every time content is set, so a setTitleBarTheme call made
        // before setContentView comes before it.
        mTitleBarView.setTitleTheame(0, 1, 0);
        mTitleBarView.setBackViewListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onBackClick runs before finish(), giving subclasses a hook while the activity is
                // still alive.
                onBackClick();
                finish();
            }
        });
    }
    
    /**
     * Empty hook; override it to act on the back button before the activity finishes.
     */
    protected void onBackClick() {
    };
    
    @Override
    public void setTitle(CharSequence title) {
        // Switches the centre slot to theme 1 before setting the text, the same centre theme that
        // _init applies.
        mTitleBarView.setCenterTheme(1);
        mTitleBarView.setCenterText(title);
    }
    
    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * 设置标题颜色、左右按钮
     * @param leftTheme 左按钮样式
     * @param rightTheme
     */
    public void setTitleBarTheme(int leftTheme, int rightTheme) {
        if (mTitleBarView != null) {
            // Same as the three-argument overload, except that it passes -1 for the centre theme.
            mTitleBarView.setTitleTheame(leftTheme, -1, rightTheme);
        }
    }
    
    /**
     * 设置title颜色、左右按钮及中间文字样式
     * @param leftTheme 左按钮样式
     * @param centerTheme
     * @param rightTheme
     */
    public void setTitleBarTheme(int leftTheme, int centerTheme, int rightTheme) {
        if (mTitleBarView != null) {
            mTitleBarView.setTitleTheame(leftTheme, centerTheme, rightTheme);
        }
    }
    
    /**
     * View.setBackground exists only from API 16. The annotation does not guard the call, so older
     * devices need setTitleBarBackgroundDrawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTitleBarBackground(Drawable background) {
        mTitleBarView.setBackground(background);
    }

    public void setTitleBarBackgroundColor(int color) {
        mTitleBarView.setBackgroundColor(color);
    }
    
    @SuppressWarnings("deprecation")
    public void setTitleBarBackgroundDrawable(Drawable background) {
        mTitleBarView.setBackgroundDrawable(background);
    }
    
    public void setTitleBarBackgroundResource(int resid) {
        mTitleBarView.setBackgroundResource(resid);
    }
    
    public void setTitleFontSize(float size) {
        mTitleBarView.setCenterFontSize(size);
    }
    
    public void setTitleTextColor(int color) {
        mTitleBarView.setCenterTextColor(color);
    }
    
    public void setTitleIcon(int resId) {
        mTitleBarView.setCenterIcon(resId);
    }
    
    public void setTitleLeftText(CharSequence title) {
        mTitleBarView.setLeftText(title);
    }
    
    public void setTitleLeftText(int resId) {
        mTitleBarView.setLeftText(resId);
    }
    
    public void setTitleLeftTextFontSize(float size) {
        mTitleBarView.setLeftTextFontSize(size);
    }
    
    public void setTitleLeftTextColor(int color) {
        mTitleBarView.setLeftTextColor(color);
    }
    
    public void setTitleLeftIcon(int resId) {
        mTitleBarView.setLeftIcon(resId);
    }
    
    public void setTitleRightText(CharSequence title) {
        mTitleBarView.setRightText(title);
    }
    
    public void setTitleRightText(int resId) {
        mTitleBarView.setRightText(resId);
    }
    
    public void setTitleRightTextFontSize(float size) {
        mTitleBarView.setRightTextFontSize(size);
    }
    
    public void setTitleRightTextColor(int color) {
        mTitleBarView.setRightTextColor(color);
    }
    
    public void setTitleRightIcon(int resId) {
        mTitleBarView.setRightIcon(resId);
    }
    
    public void setTitleRightViewListener(View.OnClickListener listener) {
        mTitleBarView.setRightViewListener(listener);
    }
    
    /**
     * 设置标题点击监听
     */
    public void setTitleListener(View.OnClickListener listener) {
        mTitleBarView.setCenterListener(listener);
    }
    
    public void setTitleLeftViewListener(View.OnClickListener listener) {
        mTitleBarView.setLeftViewListener(listener);
    }
    
    public void setTitleBackViewListener(View.OnClickListener listener) {
        mTitleBarView.setBackViewListener(listener);
    }

    @Override
    public void onBackPressed() {
    	// Replaces the default back handling with a click on the view that has
    	// TitleBarView.ID_BACK_VIEW, so the back key does whatever that view's listener does.
    	// Before any setContentView call there is no such view to click.
    	findViewById(TitleBarView.ID_BACK_VIEW).performClick();
    }
    
    
    /**
     * Logs at info level through the toolkit Log. The TAG parameter shadows the class constant, so
     * the caller chooses the tag.
     */
    protected void log(String TAG, String msg) {
        Log.i(TAG, msg);
    }

}
