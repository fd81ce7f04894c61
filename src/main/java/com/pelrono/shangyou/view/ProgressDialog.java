/*
 * A full-screen loading dialog with an optional message line and a dot suffix. The three
 * constructors all lead to one that inflates the layout before it applies the cancel flag and the
 * message, so setMsg finds its TextView. show() starts the frame animation held as the loading
 * image's background, and dismiss() cancels the rotation animation. A Handler cycles one to three
 * dots every 300 ms while the dialog is showing. The cancel flag is kept in a field as well as in
 * Dialog, so a tap anywhere on the layout can honour it.
 */
package com.pelrono.shangyou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.localalbum.R;

/**
 * <p>
 * ProgressDialog 【继承自系统类Dialog】
 * 
 */
public class ProgressDialog extends Dialog {
    
    private RotateAnimation mAnim;
    
    private ImageView mLoadingImage_iv;
    
    private TextView mMsg_tv;
    
    private TextView tv_point;
    
    // 最多的后缀个数
    private static final int MAX_SUFFIX_NUMBER = 3;
    
    // 改变Title的消息
    private static final int CHANGE_TITLE_WHAT = 1;
    
    // 改变Title的消息时间ms
    private static final int CHNAGE_TITLE_DELAYMILLIS = 300;
    
    private static final char SUFFIX = '.';
    
    /**
     * Mirrors the value passed to setCancelable. The root view's listener reads it at click time,
     * so a later setCancelable call changes what a tap does.
     */
    private boolean cancelable = true;
    
    // 可取消，没有消息
    public ProgressDialog(Context context) {
        this(context, true);
    }
    
    // 设置Dialog的cancel布尔值，默认是没有消息的
    public ProgressDialog(Context context, boolean cancelable) {
        this(context, cancelable, null);
    }
    
    // 设置Dialog的cancel布尔值，和消息的字符串
    public ProgressDialog(Context context, boolean cancelable, String msg) {
        super(context, R.style.CustomProgressDialog2);
        // init() must run before setMsg, because setMsg writes to mMsg_tv, which init assigns.
        init();
        setCancelable(cancelable);
        setMsg(msg);
    }
    
    private void init() {
        // 1、解析布局
        View root = View.inflate(getContext(), R.layout.progress_dialog, null);
        // A tap anywhere on the full-screen root dismisses the dialog only when cancelable is
        // true; otherwise the tap does nothing.
        root.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    ProgressDialog.this.dismiss();
                }
            }
        });
        
        // 2、初始化View
        mLoadingImage_iv = (ImageView)root.findViewById(R.id.loadingImageView);
        mMsg_tv = (TextView)root.findViewById(R.id.tv_loadingmsg);
        tv_point = (TextView)root.findViewById(R.id.tv_point);
        
        // 3、初始化动画
        initAnim();
        
        // 4、Window的动画和布局
        getWindow().setWindowAnimations(R.anim.alpha_in);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Sizes the window to the display's full pixel width and height, so the root layout covers
        // the screen and receives the taps handled above.
        getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        
        // 5、设置布局
        setContentView(root);
    }
    
    // 初始化动画
    private void initAnim() {
        // Going from 360 to 0 degrees turns the view counter-clockwise around its own centre, one
        // full turn per 1500 ms, restarting forever.
        mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mAnim.setDuration(1500);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
    }
    
    @Override
    public void show() {
        // The loading image's background must be an AnimationDrawable; any other drawable makes
        // this cast throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable)(mLoadingImage_iv.getBackground());
        animationDrawable.start();
        super.show();
    }
    
    @Override
    public void dismiss() {
        mAnim.cancel();
        super.dismiss();
    }
    
    private final Handler handler = new Handler() {
        
        private int num = 0;
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_TITLE_WHAT:
                    StringBuilder sb = new StringBuilder();
                    // Wraps before incrementing, so num runs 1, 2, 3, 1 and so on. With num at 3
                    // it resets to 0, becomes 1, and the text is a single dot.
                    if (num >= MAX_SUFFIX_NUMBER) {
                        num = 0;
                    }

                    num++;
                    for (int i = 0; i < num; i++) {
                        sb.append(SUFFIX);
                    }
                    tv_point.setText(sb.toString());
                    
                    // Reschedules itself only while the dialog is shown. Once the dialog is hidden
                    // the chain stops, and num resets so the next run starts again at one dot.
                    if (isShowing())
                    {
                        handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
                    }
                    else
                    {
                        num = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // 对原生的setTitle方法不做任何事情
    }
    
    /**
     * Resolves the string resource and passes it to the setTitle(CharSequence) override above, so
     * this overload also leaves the dialog unchanged.
     */
    @Override
    public void setTitle(int titleId) {
        // 增加的setTitle方法，要设置的title为R.String
        setTitle(getContext().getString(titleId));
    }
    
    /**
     * 设置dialog的 消息 文本
     * 
     * @param msgid
     *            消息为String在xml中定义
     */
    public void setMsg(int msgid){
    	setMsg(getContext().getString(msgid));
    }
    
    /**
     * 设置dialog的 消息 文本
     * @param msg 要显示的文本
     */	
    public void setMsg(CharSequence msg){
    	// TextUtils.isEmpty treats null and an empty string alike, so the constructors without a
    	// message hide the message line instead of showing blank text.
    	if (!TextUtils.isEmpty(msg))
	    {
	        // 如果不为空显示msg
	        mMsg_tv.setText(msg);
	        mMsg_tv.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	        // 为空隐藏mMsg_tv
	        mMsg_tv.setVisibility(View.GONE);
	    }
    }
   
}
