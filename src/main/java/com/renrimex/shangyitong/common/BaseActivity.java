/*
 * Base screen for the app: it lays out a shared frame with a tool bar, title text or image, left
 * and right buttons, a message badge, a waiting view and a content container, then injects the
 * subclass's own layout into that container. onCreate runs a fixed sequence: scale the screen,
 * register in ActivityStack, inflate the frame, reset the title bar, inject content, wire
 * listeners, call initContent and post onPageReady. Subclasses adjust behavior through the
 * protected hooks. Pause, resume and destroy are forwarded to BaseLayout fields through
 * ViewLifecycle.
 */
package com.renrimex.shangyitong.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewInjector;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util2.TimeRangeLog;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.control.LoadingDialogFactory;
import com.renrimex.shangyitong.control.SizeChangedFrameLayout;
import com.renrimex.shangyitong.control.WaitingView;
import com.renrimex.shangyitong.util.ScreenScaler;

public class BaseActivity extends AppCompatActivity {
    private View toolBar;
    private TextView titleText;
    private ImageView titleImage;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView rightImage;
    private TextView messageBadge;
    private SizeChangedFrameLayout container;
    protected View pageRoot;
    private WaitingView waitingView;
    /**
     * Bound to the main looper and used only for the container-size callback, so clearing its
     * queue there drops no other work.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public Dialog loadingDialog;

    public static BaseActivity getInstance() {
        return (BaseActivity) Instances.get(BaseActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Timed under a key built from the concrete class name, e.g. LoginActivity_onCreate; the
        // stopTimer call at the end of onCreate uses the same key.
        TimeRangeLog.startTimer(getClass().getSimpleName() + "_onCreate");
        super.onCreate(savedInstanceState);
        //适配可变分辨率
        ScreenScaler.init(this,false, 720, 1280);
        ScreenScaler.adaptActivity(this);
        // Paired with removeActivity in onDestroy, so while this activity lives it can be the top
        // entry that ActivityStack launches from.
        ActivityStack.pushActivity(this);
        ViewUtils.setStatusBarColor(this, ViewUtils.getColor(R.color.syt_red));
        setContentView(R.layout.activity_base);
        pageRoot = findViewById(R.id.view_page_root);
        toolBar = findViewById(R.id.view_tool_bar);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleImage = (ImageView) findViewById(R.id.img_title);
        messageBadge = (TextView) findViewById(R.id.message_new);
        container = (SizeChangedFrameLayout) findViewById(R.id.fl_container);
        waitingView = (WaitingView) findViewById(R.id.waiting_view);
        leftButton = (TextView) findViewById(R.id.btn_left);
        rightButton = (TextView) findViewById(R.id.btn_right);
        rightImage = (ImageView) findViewById(R.id.img_btn_right);
        resetTitleBar();
        // Until a subclass sets a title, the bar shows the class's simple name.
        this.setTitleText(this.getClass().getSimpleName());
        // Subclass views are injected before initContent runs, so hooks such as
        // WebViewActivity.initContent can already use their bound fields.
        ViewInjector.inflate(this, container, true);

        loadingDialog = LoadingDialogFactory.create(this);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        // Shared by the right text button and the right image button. The keyboard is hidden
        // first, then onRightPreClick and onRightClick are called in that order.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(ActivityStack.getTopActivity());
                onRightPreClick();
                onRightClick(v);
            }
        };

        rightButton.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
        pageRoot.setOnTouchListener(touchListener);

        container.setListener(new SizeChangedFrameLayout.SizeChangedListener() {
            @Override
            public void onContainerSizeChanged(final int w, final int h, int oldw, final int oldh) {
                // Only the latest size change is handled: a runnable still queued from an earlier
                // change is dropped before the new one is posted.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        View[] views = getPageViews();
                        // Because the default getPageViews returns null, size changes are ignored
                        // and onKeyboardChanged is never called unless a subclass supplies views.
                        if (views != null && views.length != 0) {
                            // A taller container shows the page views and passes true; a shorter
                            // or equal one hides them and passes false. Example: oldh 1100 and h
                            // 700 hide the views and call onKeyboardChanged(false).
                            if (h > oldh) {
                                for (View view : views) {
                                    view.setVisibility(View.VISIBLE);
                                }
                                onKeyboardChanged(true);
                            } else {
                                for (View view : views) {
                                    view.setVisibility(View.GONE);
                                }
                                onKeyboardChanged(false);
                            }
                        }
                    }
                });
            }
        });


        initContent();
        // Posted to the root view, so onPageReady runs after onCreate and initContent have
        // returned.
        pageRoot.post(new Runnable() {
            @Override
            public void run() {
                onPageReady();
            }
        });

        TimeRangeLog.stopTimer(getClass().getSimpleName() + "_onCreate");
    }

    /**
     * Subclasses that override this should call super to keep the left button visible, since
     * resetTitleBar hid it.
     */
    protected void initContent() {
        this.setLeftButtonVisible(true);
    }

    protected void onPageReady() {

    }

    protected void onKeyboardChanged(boolean open) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewLifecycle.pauseChildren(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewLifecycle.resumeChildren(this);
    }

    /**
     * Deregistered before the activity is torn down, so ActivityStack no longer hands it out as
     * the top activity.
     */
    @Override
    protected void onDestroy() {
        ActivityStack.removeActivity(this);
        super.onDestroy();
        ViewLifecycle.destroyChildren(this);
    }

    /**
     * Starts the bar with no left button and no right text; the empty string hides the right
     * button through setRightText.
     */
    private void resetTitleBar() {
        setLeftButtonVisible(false);
        setRightText("");
    }

    public void setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
    }

    /**
     * Unlike the framework version, the id is treated as a drawable and shown as the title image
     * in place of the text.
     */
    @Override
    public void setTitle(int titleId) {
        titleImage.setImageResource(titleId);
        titleText.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text hides the button. In every case the right image is hidden, because the
     * text slot and the image slot are exclusive.
     */
    public void setRightText(String text) {
        if(TextUtils.isEmpty(text)){
            rightButton.setVisibility(View.GONE);
        }else{
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
        rightImage.setVisibility(View.GONE);
    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightButton.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the badge with the count as decimal text, e.g. 12 becomes "12". A count of 0 is shown
     * too; only hideMessageCount hides the badge.
     */
    public void setMessageCount(long count) {
        messageBadge.setVisibility(View.VISIBLE);
        messageBadge.setText(count + "");
    }

    public void hideMessageCount(){
        messageBadge.setVisibility(View.GONE);
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    /**
     * Clears the button's drawables so it shows plain text, and sets its click listener again;
     * empty text hides the button.
     */
    public void setLeftText(String text) {
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setCompoundDrawables(null, null, null, null);
            leftButton.setText(text);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClick();
                }
            });
        }
    }


    /**
     * Shows the dialog created once in onCreate; the text is not passed to it.
     */
    public void showLoading(String text) {
        loadingDialog.show();
    }

    public void hideLoading() {
        loadingDialog.dismiss();
    }

    protected void setLeftButtonVisible(boolean visible) {
        if (visible) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    protected void showToolBar() {
        toolBar.setVisibility(View.VISIBLE);
    }

    /**
     * The container and waiting view margins are set to 0 so the content takes over the space the
     * bar leaves.
     */
    protected void hideToolBar() {
        toolBar.setVisibility(View.GONE);
        ViewUtils.setMargins(container, 0);
        ViewUtils.setMargins(waitingView, 0);
    }

    protected void onLeftClick() {
        finish();
    }

    protected void onRightClick(View view) {

    }

    protected void onRightPreClick() {

    }

    /**
     * Hides the keyboard when a touch starts and returns false, so the touch still reaches the
     * view's normal handling.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewUtils.hideKeyboard(BaseActivity.this);
            }
            return false;
        }
    };

    protected void bindTouchListener(View view) {
        view.setOnTouchListener(touchListener);
    }

    /**
     * Views to show or hide as the content container changes height; null or empty turns that
     * behavior off.
     */
    protected View[] getPageViews() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start from this activity slides the new screen in from the right.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void finish() {
        // Closing slides the screens the opposite way to startActivity.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
