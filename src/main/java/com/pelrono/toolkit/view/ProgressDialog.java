/*
 * A full-screen loading dialog. Construction inflates the layout, sizes the window to the display,
 * applies the cancel flag and shows or hides the message line. show() starts the frame animation
 * held as the loading image's background, and dismiss() cancels the rotation before closing. The
 * cancel flag is mirrored in a field so that a tap on the content closes the dialog only while
 * cancelling is allowed. A handler cycles one to three dots in a separate text view every 300 ms
 * while the dialog is showing.
 */
package com.pelrono.toolkit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrono.toolkit.R;

/**
 * 进度条dialog。<br>
 * 
 * 本dialog的窗口大小设置为整个屏幕的宽高，点击内容区域时若可取消则关闭。
 */
public class ProgressDialog extends Dialog {
	
	private static final int CHANGE_TITLE_WHAT = 1;
	private static final int MAX_SUFFIX_NUMBER = 3;
	private static final char SUFFIX = '.';
	private static final int CHNAGE_TITLE_DELAYMILLIS = 300;

	private RotateAnimation mAnim;
	private TextView mMsg_tv;
	private ImageView mLoadingImage_iv;
	private TextView tv_point;

	private boolean cancelable = true;

	public ProgressDialog(Context context) {
		this(context, true, null);
	}
	
	public ProgressDialog(Context context, boolean cancelable) {
		this(context, cancelable, null);
	}

	/**
	 * init() must run before setCancelable and setMsg because both use the views and field it sets
	 * up; a null or empty msg hides the message line.
	 */
	public ProgressDialog(Context context, boolean cancelable, String msg) {
		super(context, R.style.CustomProgressDialog2);
		this.init();
		this.setCancelable(cancelable);
		this.setMsg(msg);
	}

	private void init() {
		View rootView = View.inflate(this.getContext(),
				R.layout.progress_dialog, null);
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the field kept by setCancelable, so later changes to the flag apply here
				// too.
				if (cancelable) {
					ProgressDialog.this.dismiss();
				}
			}
		});
		this.mLoadingImage_iv = (android.widget.ImageView) rootView.findViewById(R.id.loadingImageView);
		this.mMsg_tv = (TextView) rootView.findViewById(R.id.tv_loadingmsg);
		this.tv_point = (TextView)rootView.findViewById(R.id.tv_point);

		initAnim();

		this.getWindow().setWindowAnimations(R.anim.alpha_in);

		Window w = this.getWindow();
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		// Stretches the window to the full display size so the clickable root view covers the
		// whole screen.
		w.setLayout(dm.widthPixels, dm.heightPixels);

		this.setContentView(rootView);
	}

	private void initAnim() {
		// Rotates from 360 to 0 degrees, so counter-clockwise, about the view's centre, one turn
		// per 1.5 s, repeating without end.
		this.mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		this.mAnim.setDuration(1500);
		this.mAnim.setRepeatCount(RotateAnimation.INFINITE);
		this.mAnim.setRepeatMode(RotateAnimation.RESTART);
		this.mAnim.setStartTime(RotateAnimation.START_ON_FIRST_FRAME);
	}

	@Override
	public void show() {
		// The loading image's background must be an AnimationDrawable; any other drawable makes
		// this cast throw.
		AnimationDrawable animationDrawable = (AnimationDrawable) mLoadingImage_iv.getBackground();
		animationDrawable.start();
		super.show();
	}

	@Override
	public void dismiss() {
		this.mAnim.cancel();
		super.dismiss();
	}

	@Override
	public void setCancelable(boolean flag) {
		this.cancelable = flag;
		super.setCancelable(flag);
	}

	@Override
	public void setTitle(CharSequence title) {
		// 不支持设置title
	}

	/**
	 * Resolves the string and hands it to the no-op setTitle, so it has no visible effect either.
	 */
	@Override
	public void setTitle(int resid) {
		this.setTitle(this.getContext().getString(resid));
	}

	public void setMsg(int resid) {
		this.setMsg(this.getContext().getString(resid));
	}

	public void setMsg(CharSequence msg) {
		if (!TextUtils.isEmpty(msg)) {
			this.mMsg_tv.setText(msg);
			this.mMsg_tv.setVisibility(View.VISIBLE);
		} else {
			this.mMsg_tv.setVisibility(View.GONE);
		}
	}
	private final Handler handler = new Handler() {
        private int num = 0;
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_TITLE_WHAT:
                    StringBuilder sb = new StringBuilder();
                    // Counts 1, 2, 3 and then wraps: with num at 3 it resets to 0 and becomes 1,
                    // so the text runs ".", "..", "...", "." again.
                    if(num >= MAX_SUFFIX_NUMBER){
                        num = 0;
                    }
                    num ++;
                    for(int i = 0 ; i < num ; i++){
                        sb.append(SUFFIX);
                    }
                    tv_point.setText(sb.toString());
                    // Reschedules itself only while showing; once hidden, the count resets so the
                    // next run starts from one dot.
                    if (isShowing()) {
                        handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT,
                                CHNAGE_TITLE_DELAYMILLIS);
                    } else {
                        num = 0 ;
                    }
                    break;
            }
        }


    };
}
