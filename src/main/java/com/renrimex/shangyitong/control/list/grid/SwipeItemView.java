/*
 * Row view whose content frame, fixed to screen width, slides left by changing its left margin to
 * uncover a strip of command buttons. dispatchTouchEvent follows each gesture: it decides whether
 * the movement is a horizontal swipe, drags the content with the finger, and on release
 * handleFling opens or closes the row based on speed or distance. animateOpen and animateClose run
 * a SlideAnimation that sets the margin on each frame. The listener is asked on every touch inside
 * the content whether the touch may proceed, and is told about content taps through GestureUtil
 * and about button taps. Subclasses bind their data in onBind, and their own layout is placed
 * inside the content frame.
 */
package com.renrimex.shangyitong.control.list.grid;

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

/**
 * Item view that can be swiped to the left to reveal command buttons.
 */
public abstract class SwipeItemView<T> extends BaseLayout {

    /**
     * Longest slide animation in ms; durations are also held to at least 60 ms.
     */
    private static final int ANIM_DURATION = 300;

    private T data;
    private ItemEventListener<T> listener;
    private LinearLayout container;
    private LinearLayout buttonContainer;
    private FrameLayout contentContainer;
    protected View helperView;
    private View topLine;
    private View bottomLine;

    private boolean editable;
    /**
     * Content x when the drag began, so dragging an open row continues from −strip width.
     */
    private int startX;
    /**
     * downPoint is where the gesture starts, moved to the point where dragging begins; prevPoint
     * and lastPoint, with their times, are the last two move samples used for the fling speed.
     */
    private Coordinate downPoint;
    private Coordinate prevPoint;
    private Coordinate lastPoint;

    private boolean dragging = false;
    /**
     * Cleared once a gesture moves more vertically than horizontally, and reset only on up or
     * cancel, so a vertical scroll never turns into a swipe partway through.
     */
    private boolean allowHorizontal = true;

    private long prevTime;
    private long lastTime;


    public interface ItemEventListener<T> {
        public void onContentClick(T data);
        public void onButtonClick(int index, T data, int itemIndex);
        public boolean onSwipeStart(SwipeItemView _sender);
    }

    public SwipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        setClickable(true);
        setFocusableInTouchMode(true);
        // BaseLayout already put the subclass layout here; it belongs in content_container below.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.item_misc_list_view, this, true);
        container = (LinearLayout) findViewById(R.id.container);
        buttonContainer = (LinearLayout) findViewById(R.id.cmd_button_container);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        topLine = findViewById(R.id.view_top_line);
        bottomLine = findViewById(R.id.view_bottom_line);
        initContentWidth();

        helperView = ViewInjector.inflate(this, contentContainer, true);
        // data is read at tap time, so after a rebind the tap reports the newly bound item.
        GestureUtil.bindGesture(this, 0, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentClick(data);
                }
            }
        });
    }

    private void initContentWidth() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        // A fixed width means that moving the left margin shifts the content as a whole instead of
        // resizing it.
        lp.width = (int) DeviceInfo.getScreenSize().x;
        contentContainer.setLayoutParams(lp);
    }

    public ItemEventListener<T> getListener() {
        return listener;
    }

    public void setListener(ItemEventListener<T> listener) {
        this.listener = listener;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * cmds must not be null. Buttons are added in array order with indices 0, 1, …, and itemIndex
     * is captured for their callbacks.
     */
    public void setButtons(String[] cmds, int itemIndex) {
        clearButtons();
        for (int i = 0; i < cmds.length; ++i) {
            addButton(cmds[i], i, itemIndex);
        }
    }

    public void bind(T data, int itemIndex) {
        this.data = data;
        onBind(data, itemIndex);
    }

    /**
     * Get binded data.
     * @return the data
     */
    public T getData() {
        return data;
    }

    /**
     * Checks whether the item is fully open and not being dragged.
     *
     * @return If open status, true; otherwise false;
     */
    public boolean isOpen() {
        View v = contentContainer;
        // The nonzero check stops a row with a zero-width strip from counting as open, since then
        // x = 0 equals −0.
        return v.getX() != 0.f && v.getX() == -buttonContainer.getWidth() && !dragging;
    }

    /**
     * Close item.
     */
    public void close() {
        animateClose(0);
    }

    /**
     * Close item immediately.
     */
    public void closeImmediately() {
        // Sets the margin directly with no animation and hides the strip, which is suitable for
        // recycling.
        setContainerX(0);
        buttonContainer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtils.logInfo("MISC", "dispatchTouchEvent");
        // Returning false drops the touch when the listener refuses it, whether or not the row is
        // editable.
        if (isInContent(ev) && listener != null && !listener.onSwipeStart(this)) {
            return false;
        }
        LogUtils.logInfo("MISC", "onTouchEvent:" + ev.getAction());
        boolean result;
        // When editable, the row tracks the gesture itself, still passes the event to its
        // children, and always returns true so it keeps getting the rest of the gesture.
        if (editable) {
            LogUtils.logInfo("MISC", "onTouchEvent1");
            Coordinate currentPoint = new Coordinate(ev.getX(), ev.getY());
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint = currentPoint;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        if (ev.getAction() == MotionEvent.ACTION_CANCEL){
                            LogUtils.logInfo("TC", "=====11111111111-------------------------");
                        }else{
                            LogUtils.logInfo("TC", "=====22222222222-------------------------");
                        }

                        // On release after a drag, the final point is applied and handleFling
                        // snaps the row open or closed.
                        lastPoint = currentPoint;
                        lastTime = System.currentTimeMillis();
                        dragTo();
                        handleFling();
                    }
                    // All gesture state is reset on every up or cancel, and the parent may
                    // intercept again.
                    dragging = false;
                    allowHorizontal = true;
                    setParentInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts once horizontal movement beats vertical by more than 10 px.
                    // downPoint is moved to this point so the content doesn't jump by that 10 px.
                    if (!dragging && isHorizontalSwipe(currentPoint)) {
                        dragging = true;
                        startX = (int) contentContainer.getX();
                        downPoint = currentPoint;
                        showButtons();
                        // Asks the parents not to intercept, so the grid and refresh layout don't
                        // take the gesture as a scroll.
                        setParentInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        // Shifts the samples so prev and last always hold the two newest points
                        // for the speed calculation.
                        prevPoint = lastPoint;
                        prevTime = lastTime;
                        lastPoint = currentPoint;
                        lastTime = System.currentTimeMillis();
                        dragTo();
                    }
                    break;
            }
            super.dispatchTouchEvent(ev);
            result = true;
        }
        else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    private boolean isInContent(MotionEvent ev) {
        float x = ev.getX();
        // Hit test against the content's current left and right edges; when the row is open the
        // content is shifted left, so touches whose x is past its right edge fall outside it and
        // are not checked with the listener.
        return x >= contentContainer.getX() && x < contentContainer.getX() + contentContainer.getWidth();
    }

    protected abstract void onBind(T data, int itemIndex);

    public void setTopLineVisibility(boolean visible) {
        topLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisibility(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    protected void setContentPadding(int left, int top, int right, int bottom) {
        container.setPadding(ViewUtils.dpToPx(left),
                ViewUtils.dpToPx(top),
                ViewUtils.dpToPx(right),
                ViewUtils.dpToPx(bottom));
    }

    /**
     * Clear existing buttons.
     */
    private void clearButtons() {
        buttonContainer.removeAllViews();
    }

    /**
     * Add a new button.
     * @param title button title
     * @param index button index
     */
    private void addButton(String title, final int index, final int itemIndex) {
        Button button = new Button(getContext());
        button.setBackgroundColor(0xff0000);
        button.setTextColor(0xffffffff);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(index, data, itemIndex);
                }
            }
        });
        // 15 dp of padding on the left and right; each button fills the strip's height and is as
        // wide as its text.
        int padding = ViewUtils.dpToPx(15);
        button.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        buttonContainer.addView(button, lp);
    }

    private void handleFling() {
        // With fewer than two samples there is no speed to compute, and the row stays where dragTo
        // left it.
        if (lastPoint == null || prevPoint == null) {
            return;
        }
        // Speed in px/s, for example 60 px in 50 ms gives 60 / 0.05 = 1200, then converted to dp.
        // Above 100 a rightward fling closes and a leftward one opens; otherwise the row opens
        // only when dragged past half the strip, for example 120 > 200 / 2.
        int _speed = (int) ((lastPoint.x - prevPoint.x) / ((lastTime - prevTime) / 1000.0));
        double speed = ViewUtils.pxToDp(_speed);
        LogUtils.logInfo("FLING", "velocityX:" + speed);
        if (Math.abs(speed) > 100) {
            if (speed > 0) { // close
                animateClose(Math.abs(speed));
            }
            else { // open
                animateOpen(Math.abs(speed));
            }
        }
        else {
            if (-contentContainer.getX() > buttonContainer.getWidth() / 2) { // open after slide more than half
                animateOpen(0);
            }
            else {
                animateClose(0);
            }
        }
    }

    /**
     * Check horizontal swipe.
     * @param currentPoint Current point
     */
    private boolean isHorizontalSwipe(Coordinate currentPoint) {
        // For example, dx 15 and dy 3 gives 12 > 10, a swipe; dx 8 and dy 2 decides nothing yet,
        // and dy larger than dx locks out swiping.
        boolean result = false;
        if (allowHorizontal) {
            if (Math.abs(currentPoint.y - downPoint.y) > Math.abs(currentPoint.x - downPoint.x)) {
                allowHorizontal = false;
            }
            else if (Math.abs(currentPoint.x - downPoint.x) - Math.abs(currentPoint.y - downPoint.y) > 10) {
                result = true;
            }
        }
        return result;
    }

    private void setParentInterceptTouchEvent(boolean intercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(intercept);
        }
    }

    private void dragTo() {
        // Position is startX plus the finger's dx, for example −200 + 50 = −150. It is capped at 0
        // so the content never moves right of its resting place, and there is no cap on the left.
        int margin = (int) (startX + (lastPoint.x - downPoint.x));
        if (margin > 0) {
            LogUtils.logInfo("FIX", "FIX X:" + margin);
            margin = 0;
        }
        setContainerX(margin);
    }

    private void setContainerX(int x) {
        // Moves the content by changing its layout margin rather than only its drawing, so getX
        // follows once layout runs.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        lp.leftMargin = x;
        contentContainer.setLayoutParams(lp);
    }

    /**
     * Open item buttons with animation.
     * @param startVelocity initial velocity per second, 0 for a duration based on the distance
     */
    private void animateOpen(double startVelocity) {
        int fromX = (int) contentContainer.getX();
        double width = buttonContainer.getWidth();
        SlideAnimation anima = new SlideAnimation(fromX, (int) -width);
        anima.setInterpolator(new DecelerateInterpolator());
        int duration;
        if (startVelocity == 0) {
            // With no speed, the time is proportional to the distance left: strip 200 and fromX
            // −50 gives |50 − 200| / 200 × 300 = 225 ms. With a speed it is distance / (speed /
            // 1000), for example 150 / 1.5 = 100 ms. Both are then held to 60–300 ms.
            duration = (int) (Math.abs(-fromX - width) / width * ANIM_DURATION);
            LogUtils.logInfo("ANIM", "duration" + duration);
        }
        else {
            duration = (int) (Math.abs(-fromX - width) / (startVelocity / 1000));
        }
        duration = duration > 60 ? duration : 60;
        duration = duration > ANIM_DURATION ? ANIM_DURATION : duration;
        anima.setDuration(duration);
        contentContainer.clearAnimation();
        contentContainer.startAnimation(anima);
    }

    /**
     * Close item buttons with animation.
     * @param startVelocity initial velocity per second, 0 for a duration based on the distance
     */
    private void animateClose(double startVelocity) {
        int fromX = (int) contentContainer.getX();
        double width = buttonContainer.getWidth();
        SlideAnimation anima = new SlideAnimation(fromX, 0);
        anima.setInterpolator(new DecelerateInterpolator());
        int duration;
        if (startVelocity == 0) {
            // Closing covers |fromX|, so a fully open 200 px strip takes 200 / 200 × 300 = 300 ms.
            duration = (int) (Math.abs(fromX) / width * ANIM_DURATION);
            LogUtils.logInfo("ANIM", "duration" + duration);
        }
        else {
            duration = (int) (Math.abs(fromX) / (startVelocity / 1000));
        }
        duration = duration > 60 ? duration : 60;
        duration = duration > ANIM_DURATION ? ANIM_DURATION : duration;
        anima.setDuration(duration);
        anima.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The strip is hidden only after the content has slid back over it; opening never
                // hides it.
                buttonContainer.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentContainer.clearAnimation();
        contentContainer.startAnimation(anima);
    }

    /**
     * Moves the content from one x to another by setting the margin on every frame. At
     * interpolated time 0.5, −200 to 0 gives −100, and the decelerate interpolator makes the
     * motion slow down toward the end.
     */
    class SlideAnimation extends Animation {

        private int from;
        private int to;

        public SlideAnimation(int fromX, int toX) {
            from = fromX;
            to = toX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int x = (int) (from + (to - from) * interpolatedTime);
            setContainerX(x);
        }
    }

    /**
     * Shows the strip and matches its height to the content, since row heights depend on what is
     * bound.
     */
    private void showButtons() {
        final LinearLayout buttonContainer = this.buttonContainer;
        buttonContainer.setVisibility(VISIBLE);
        ViewGroup.LayoutParams lp =  buttonContainer.getLayoutParams();
        lp.height = contentContainer.getHeight();
        buttonContainer.setLayoutParams(lp);
    }
}
