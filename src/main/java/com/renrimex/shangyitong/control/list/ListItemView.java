/*
 * Abstract list row whose content slides left under a finger to reveal command buttons placed
 * behind it. The subclass layout is moved into a content container. dispatchTouchEvent tracks the
 * down point and the last two move samples, and moves the content by changing its left margin. On
 * release, settleSwipe picks open or close from the speed or the distance covered, and
 * SlideAnimation plays the move. Before handling a touch on the content, the row asks its listener
 * through onSwipe, so an open row elsewhere can be closed and the touch swallowed. Taps go to
 * onItemClick via GestureUtil, and button taps go to onButtonClick.
 */
package com.renrimex.shangyitong.control.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvanex.android.ui.Coordinate;
import com.torvanex.android.ui.ViewInjector;
import com.torvanex.android.util2.DeviceInfo;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.GestureUtil;
import com.renrimex.shangyitong.util.LogUtils;

public abstract class ListItemView<T> extends BaseLayout {
    public interface ItemActionListener<T1> {
        void onItemClick(T1 item);
        boolean onSwipe(ListItemView item);
        void onButtonClick(int cmd, T1 item, int position);
    }

    /**
     * The result of ViewInjector.inflate into contentContainer.
     */
    protected View swipeHelper;

    private static final int ANIM_DURATION = 300;
    private Coordinate downPoint;
    private Coordinate previousPoint;
    private Coordinate currentPoint;

    private long previousTime;
    private long currentTime;

    /**
     * True from the first move judged horizontal until up or cancel.
     */
    private boolean swiping = false;
    /**
     * Set false once a gesture proves vertical, and stays false until up or cancel, so that
     * gesture can no longer become a swipe.
     */
    private boolean allowSwipe = true;

    /**
     * Content x when the swipe began; moveContent offsets the finger travel from it.
     */
    private int startScrollX;
    private T data;
    private ItemActionListener<T> listener;
    private boolean editable;

    private LinearLayout container;
    private LinearLayout cmdButtonContainer;
    private FrameLayout contentContainer;
    private View topLine;
    private View bottomLine;

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        setClickable(true);
        setFocusableInTouchMode(true);

        // 公共设置
        // BaseLayout already put the subclass layout here; it belongs in content_container below.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.item_misc_list_view, this, true);

        container = (LinearLayout)findViewById(R.id.container);
        cmdButtonContainer = (LinearLayout)findViewById(R.id.cmd_button_container);
        contentContainer = (FrameLayout)findViewById(R.id.content_container);
        topLine = findViewById(R.id.view_top_line);
        bottomLine = findViewById(R.id.view_bottom_line);

        // Giving the content the full screen width makes sliding reveal the buttons at the right
        // instead of squeezing the content.
        setupContentWidth();

        swipeHelper = ViewInjector.inflate(this, contentContainer, true);

        GestureUtil.bindGesture(this, 0, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
    }

    private void setupContentWidth() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)(contentContainer.getLayoutParams());

        params.width = (int) DeviceInfo.getScreenSize().x;

        contentContainer.setLayoutParams(params);
    }

    public ItemActionListener<T> getListener() {
        return listener;
    }

    public void setListener(ItemActionListener<T> listener) {
        this.listener = listener;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * commands must not be null, since its length is read. Index i becomes the command number of
     * the button.
     */
    public void setCommands(String[] commands, int position) {
        clearCommands();
        for (int i = 0; i < commands.length; i++) {
            addCommandButton(commands[i], i, position);
        }
    }

    public void bindData(T item, int position) {
        this.data = item;
        onBind(item, position);
    }

    protected abstract void onBind(T item, int position);

    public T getData() {
        return this.data;
    }

    /**
     * Open means the content sits exactly at minus the button strip width and is not being
     * dragged. With a 180 px strip, x -180 is open while x -90 is not.
     */
    public boolean isOpen() {
        return contentContainer.getX() != 0
                && contentContainer.getX() == -cmdButtonContainer.getWidth()
                && !swiping;
    }

    public void setCMDBackgroundColor(int color) {
        cmdButtonContainer.setBackgroundColor(getResources().getColor(color));
    }

    public void closeAnimated() {
        animateClose(0);
    }

    /**
     * Snaps shut without animation: margin 0 and the buttons hidden.
     */
    public void close() {
        setContainerX(0);
        cmdButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;

        LogUtils.logInfo("MISC", "dispatchTouchEvent");

        // If the touch lands on the content and the listener's onSwipe returns false, nothing
        // reaches the children and false is returned.
        if (isTouchOnContent(ev) && listener != null && !listener.onSwipe(this)) {
            // 侧边已开启时，不能触发其它事件
        } else {
            LogUtils.logInfo("MISC", "onTouchEvent:" + ev.getAction());
            // Rows that are not editable pass the event straight to the normal dispatch.
            if (editable) {
                LogUtils.logInfo("MISC", "onTouchEvent1");
                Coordinate point = new Coordinate(ev.getX(), ev.getY());

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each down resets the origin that isHorizontalSwipe measures from.
                        downPoint = point;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (swiping) {
                            if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                                LogUtils.logInfo("TC", "=====11111111111-------------------------");
                            } else {
                                //ACTION_UP
                                LogUtils.logInfo("TC", "=====22222222222-------------------------");
                            }
                            // The release point is the last sample, so the speed is measured
                            // between the final move and the lift.
                            currentPoint = point;
                            currentTime = System.currentTimeMillis();
                            moveContent();
                            settleSwipe();
                        }
                        // State is reset and the parent may intercept again, whether or not a
                        // swipe happened.
                        swiping = false;
                        allowSwipe = true;
                        setParentInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // On the first horizontal move, the start x is recorded and downPoint is
                        // rebased so the content does not jump. The buttons are shown, and the
                        // parent list is told not to intercept, so it won't scroll vertically
                        // mid-swipe.
                        if (!swiping && isHorizontalSwipe(point)) {
                            swiping = true;
                            startScrollX = (int) (contentContainer.getX());
                            downPoint = point;
                            showCommands();
                            setParentInterceptTouchEvent(true);
                        }
                        if (swiping) {
                            // Samples shift along; settleSwipe compares previous with current to
                            // get the speed.
                            previousPoint = currentPoint;
                            previousTime = currentTime;
                            currentPoint = point;
                            currentTime = System.currentTimeMillis();
                            moveContent();
                        }
                        break;
                    default:
                        break;
                }//end switch
                // Children still receive the event, but true is returned so this row keeps getting
                // the rest of the gesture.
                super.dispatchTouchEvent(ev);
                ret = true;
            } else {
                ret = super.dispatchTouchEvent(ev);
            }
        }

        return ret;
    }

    /**
     * Tests x against the content's current span. With the content at -180 and 1080 px wide it
     * covers -180 to 900, so a touch at 950 is on the buttons.
     */
    private boolean isTouchOnContent(MotionEvent ev) {
        float x = ev.getX();
        return (x >= contentContainer.getX() &&
                x < contentContainer.getX() + contentContainer.getWidth());
    }

    public void setTopLineVisibility(boolean visibility) {
        topLine.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setBottomLineVisibility(boolean bottomLineVisibility) {
        this.bottomLine.setVisibility(bottomLineVisibility ? VISIBLE : GONE);
    }

    /**
     * Values are in dp, converted to px, and applied to the inner container rather than this view.
     */
    protected void setPaddingDp(int left, int top, int right, int bottom) {
        container.setPadding(ViewUtils.dpToPx((float) left), ViewUtils.dpToPx((float) top), ViewUtils.dpToPx((float) right), ViewUtils.dpToPx((float) bottom));
    }


    private void clearCommands() {
        cmdButtonContainer.removeAllViews();
    }

    private void addCommandButton(String text, final int command, final int position) {
        Button btn = new Button(getContext());
        btn.setBackgroundColor(0xFF0000);
        btn.setTextColor(0xFFFFFFFF);
        btn.setText(text);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onButtonClick(command, data, position);
                }
            }
        });

        // Each button gets 15 dp of side padding, wraps its text, and fills the strip's height.
        int padding = ViewUtils.dpToPx(15.0F);
        btn.setPadding(padding, 0, padding, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        cmdButtonContainer.addView(btn, params);
    }

    private void settleSwipe() {
        // Needs two samples; if previousPoint is null the content stays wherever it was dragged.
        if (currentPoint != null && previousPoint != null) {
            // Speed is px per second: 60 px in 20 ms gives 3000 px/s, which is then converted to
            // dp. Above 100 dp/s the direction decides, with rightward closing and leftward
            // opening. Otherwise, with a 200 px strip, content at -120 opens and at -80 closes.
            double speedPxX = (currentPoint.x - previousPoint.x) / ((double) (currentTime - previousTime) / 1000);
            double speedX = ViewUtils.pxToDp((int)speedPxX);
            LogUtils.logInfo("FLING", "velocityX:" + speedX);
            if (Math.abs(speedX) > 100) {
                if (speedX > 0) {
                    animateClose(Math.abs(speedX));
                } else {
                    animateOpen(Math.abs(speedX));
                }
            } else {
                if (-contentContainer.getX() > cmdButtonContainer.getWidth() / 2) {
                    animateOpen(0);
                } else {
                    animateClose(0);
                }
            }
        }
    }

    private boolean isHorizontalSwipe(Coordinate point) {
        boolean ret = false;
        if (allowSwipe) {
            // A gesture counts as vertical as soon as |dy| exceeds |dx|. It counts as horizontal
            // once |dx| beats |dy| by more than 10 px: dx 15 with dy 3 gives 12, so it swipes.
            if (Math.abs(point.y - downPoint.y) > Math.abs(point.x - downPoint.x)) {
                // 竖向
                allowSwipe = false;
            } else if (Math.abs(point.x - downPoint.x) - Math.abs(point.y - downPoint.y) > 10) {
                // 横向
                ret = true;
            }
        }
        return ret;
    }

    private void setParentInterceptTouchEvent(boolean on) {
        ViewParent parent = this.getParent();
        if (parent != null) {
            // Passing true asks the parent not to intercept the following touch events.
            parent.requestDisallowInterceptTouchEvent(on);
        }
    }

    private void moveContent() {
        // New x is the start plus the finger travel: starting at 0 with down at 500 and the finger
        // now at 380 gives -120. It is clamped at 0 so the content never moves right of rest;
        // there is no clamp on the left.
        int newScrollX = (int)(startScrollX + currentPoint.x - downPoint.x);
        if (newScrollX > 0) {
            // right edge
            LogUtils.logInfo("FIX", "FIX X:" + newScrollX);
            newScrollX = 0;
        }
        setContainerX(newScrollX);
    }

    /**
     * Position is applied through leftMargin, so every move triggers a new layout pass.
     */
    private void setContainerX(int x) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)(this.contentContainer.getLayoutParams());
        params.leftMargin = x;
        this.contentContainer.setLayoutParams(params);
    }

    /**
     * Each frame sets the left margin by linear interpolation of the interpolated ratio: from -60
     * to -200 at ratio 0.5 gives -130.
     */
    class SlideAnimation extends Animation {
        private int fromX, toX;
        public SlideAnimation(int from, int to) {
            fromX = from;
            toX = to;
        }

        @Override
        protected void applyTransformation(float ratio, Transformation t) {
            super.applyTransformation(ratio, t);
            int x = (int)(fromX + (toX - fromX) * ratio);
            setContainerX(x);
        }

    }

    /**
     * The target is minus the strip width. With no speed, the duration is the remaining share of
     * the width times 300 ms: width 200 at -50 gives 150/200*300 = 225 ms. With a speed it is the
     * distance divided by speed per ms. Either way it is clamped to 60..300 ms.
     */
    private void animateOpen(double speed) {
        int fromX = (int)contentContainer.getX();
        double toX = cmdButtonContainer.getWidth();
        SlideAnimation anim = new SlideAnimation(fromX, (int)-toX);
        anim.setInterpolator(new DecelerateInterpolator());

        int duration = 0;
        if (speed == 0) {
            duration = (int)(Math.abs(-fromX - toX) / toX * ANIM_DURATION);
            LogUtils.logInfo("ANIM", "duration" + duration);
        } else {
            duration = (int)(Math.abs(-fromX - toX) / (speed / 1000));
        }
        if (duration <= 60) {
            duration = 60;
        }
        if (duration > 300) {
            duration = 300;
        }
        anim.setDuration(duration);
        contentContainer.clearAnimation();
        contentContainer.startAnimation(anim);
    }

    /**
     * Same timing as animateOpen with target 0: content at -100 on a 200 px strip takes 150 ms.
     * The buttons are hidden only when the animation ends.
     */
    private void animateClose(double speed) {
        int fromX = (int)(contentContainer.getX());
        double toX = cmdButtonContainer.getWidth();
        SlideAnimation anim = new SlideAnimation(fromX, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        int duration = 0;
        if (speed == 0) {
            duration = (int)(Math.abs(fromX) / toX * ANIM_DURATION);
            LogUtils.logInfo("ANIM", "duration" + duration);
        } else {
            duration = (int)(Math.abs(fromX) / (speed / 1000));
        }
        if (duration <= 60) {
            duration = 60;
        }
        if (duration > 300) {
            duration = 300;
        }
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                cmdButtonContainer.setVisibility(View.GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });

        contentContainer.clearAnimation();
        contentContainer.startAnimation(anim);
    }

    private void showCommands() {
        cmdButtonContainer.setVisibility(View.VISIBLE);
        {
            ViewGroup.LayoutParams params = (ViewGroup.LayoutParams)cmdButtonContainer.getLayoutParams();
            // The strip takes the content's height so the buttons fill the row.
            params.height = contentContainer.getHeight();
            cmdButtonContainer.setLayoutParams(params);
        }
    }
}
