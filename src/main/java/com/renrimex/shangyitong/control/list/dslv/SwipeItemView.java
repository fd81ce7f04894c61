/*
 * A list row whose content can be dragged left to reveal a strip of edit buttons. The subclass
 * layout is injected into a content container as wide as the screen, and the container's left
 * margin gives its horizontal offset. dispatchTouchEvent follows the gesture and locks onto a
 * horizontal drag, then moves the content with the finger. On release it animates to open, at
 * minus the button width, or to closed, at zero, based on the speed of the last two samples or on
 * the position. The listener can veto swipes and receives content taps and button clicks.
 */
package com.renrimex.shangyitong.control.list.dslv;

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

public abstract class SwipeItemView<T> extends BaseLayout {

    public interface SwipeItemListener<T1> {
        void onContentClick(T1 data);
        boolean canSwipe(SwipeItemView itemView);
        void onEditButtonClick(int buttonIndex, T1 data);
    }

    /**
     * Longest animation in milliseconds, and also the length of a full-width slide when there is
     * no velocity.
     */
    private static final int animationDuration = 300;

    private LinearLayout itemContainer;
    private LinearLayout buttonContainer;


    /**
     * The subclass view, inflated into contentContainer.
     */
    protected View contentWrapper;

    private FrameLayout contentContainer;

    private View topLine;
    private View bottomLine;

    /**
     * True from the moment a horizontal drag is recognised until up or cancel. isOpen reports
     * false while it is set.
     */
    private boolean dragging = false;
    /**
     * Reset to true on up or cancel. Once a gesture moves more vertically than horizontally it
     * becomes false and blocks dragging for the rest of that gesture.
     */
    private boolean awaitingDirection = true;
    /**
     * Content offset when the drag began; dragContent adds the finger movement to it.
     */
    private int dragStartX;
    /**
     * Moved to the point where the drag is recognised, so the slop travelled before then does not
     * shift the content.
     */
    private Coordinate downPoint;
    /**
     * prevPoint and prevTime hold the move sample before the latest one; handleFling uses both to
     * estimate speed.
     */
    private Coordinate prevPoint;
    private Coordinate lastPoint;
    private long prevTime;
    private long lastTime;
    private boolean editable;
    private T data;

    private SwipeItemListener<T> listener;


    public SwipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();

        this.setClickable(true);
        this.setFocusableInTouchMode(true);


        // BaseLayout already put the subclass layout here; it belongs in content_container below.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.item_misc_list_view, this, true);

        itemContainer = (LinearLayout) findViewById(R.id.container);
        buttonContainer = (LinearLayout) findViewById(R.id.cmd_button_container);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);

        topLine = findViewById(R.id.view_top_line);
        bottomLine = findViewById(R.id.view_bottom_line);


        // The content width is set to the screen width before the subclass view is injected.
        fitContentWidth();

        contentWrapper = ViewInjector.inflate(this, contentContainer, true);

        // The runnable sends the current data to the listener's onContentClick.
        GestureUtil.bindGesture(this, 0, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onContentClick(data);
                }
            }
        });
    }


    private void fitContentWidth() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentContainer.getLayoutParams();
        lp.width = (int) DeviceInfo.getScreenSize().x;
        contentContainer.setLayoutParams(lp);
    }


    public SwipeItemListener<T> getListener() {
        return listener;
    }

    public void setListener(SwipeItemListener<T> listener) {
        this.listener = listener;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        // Only stores the flag; dispatchTouchEvent reads it to decide whether to follow drags.
        this.editable = editable;

        if (this.editable) {
        }
    }

    /**
     * Replaces any existing buttons. Each button's position in the array becomes the index passed
     * to onEditButtonClick.
     */
    public void setEditButtons(String[] buttonTitles) {
        clearButtons();
        for (int i = 0; i < buttonTitles.length; i++) {
            addButton(buttonTitles[i], i);
        }
    }

    public void setData(T data) {
        this.data = data;
        bindData(data);
    }

    public T getData() {
        return data;
    }

    protected abstract void bindData(T data);

    /**
     * Open means the content rests exactly at minus the button width and no drag is running.
     * Example: with 160px of buttons, an x of -160 is open and -100 is not.
     */
    public boolean isOpen() {
        return contentContainer.getX() != 0 && contentContainer.getX() == -buttonContainer.getWidth() && !dragging;
    }

    public void close() {
        // A velocity of 0 makes the duration proportional to the distance left.
        animateClose(0);
    }

    /**
     * Snaps to zero without animation and hides the buttons; the adapter calls this before
     * rebinding a recycled row.
     */
    public void reset() {
        setContainerX(0);
        buttonContainer.setVisibility(View.GONE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        LogUtils.logInfo("MISC", "dispatchTouchEvent");

        boolean res = false;


        // Touches outside the content, such as on revealed buttons, pass without asking. Touches
        // on the content ask canSwipe on every event, and a veto returns false without dispatching
        // to children.
        if (!isTouchOnContent(event) || listener == null || listener.canSwipe(this)) {


            LogUtils.logInfo("MISC", "onTouchEvent:" + event.getAction());

            // Rows that are not editable dispatch normally and report the children's result.
            if (editable) {

                LogUtils.logInfo("MISC", "onTouchEvent1");

                Coordinate movePoint = new Coordinate(event.getX(), event.getY());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downPoint = movePoint;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // On release the last sample is recorded, the content is moved there, and
                        // handleFling chooses open or closed.
                        if (dragging) {
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                                LogUtils.logInfo("TC", "=====11111111111-------------------------");
                            } else {
                                LogUtils.logInfo("TC", "=====22222222222-------------------------");
                            }

                            lastPoint = movePoint;
                            lastTime = System.currentTimeMillis();
                            dragContent();
                            handleFling();
                        }

                        dragging = false;
                        awaitingDirection = true;

                        // Lets the list intercept touches again for vertical scrolling.
                        setParentInterceptTouchEvent(false);

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // When a horizontal drag is first recognised, the start offset is
                        // captured, measuring restarts from this point, the buttons are shown and
                        // the parent is stopped from intercepting.
                        if (!dragging && isHorizontalDrag(movePoint)) {
                            dragging = true;
                            dragStartX = (int) contentContainer.getX();

                            downPoint = movePoint;
                            showButtons();

                            setParentInterceptTouchEvent(true);
                        }

                        if (dragging) {
                            // Shifts the samples so the last two moves are available for the
                            // velocity.
                            prevPoint = lastPoint;
                            prevTime = lastTime;

                            lastPoint = movePoint;
                            lastTime = System.currentTimeMillis();

                            dragContent();
                        }
                        break;
                }

                // Editable rows still pass the event to their children but always report it as
                // handled.
                super.dispatchTouchEvent(event);
                res = true;
            } else {
                res = super.dispatchTouchEvent(event);
            }
        }

        return res;
    }

    /**
     * Checks whether x lies within the content's current span. Example: content shifted to -160 on
     * a 1080px screen covers -160 to 920, so a touch at 950 is on the revealed area.
     */
    private boolean isTouchOnContent(MotionEvent event) {
        float touchX = event.getX();
        float contentX1 = contentContainer.getX();
        float contentX2 = contentX1 + contentContainer.getWidth();

        return touchX >= contentX1 && touchX < contentX2;
    }



    public void setTopLineVisibility(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomLineVisibility(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setContentPadding(int l, int t, int r, int b){
        itemContainer.setPadding(ViewUtils.dpToPx(l), ViewUtils.dpToPx(t), ViewUtils.dpToPx(r), ViewUtils.dpToPx(b));
    }

    private void clearButtons() {
        buttonContainer.removeAllViews();
    }

    private void addButton(String title, final int index) {
        Button button = new Button(getContext());
        button.setBackgroundColor(0xFF0000);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditButtonClick(index, data);
                }
            }
        });

        int sidePadding = ViewUtils.dpToPx(15);
        button.setPadding(sidePadding, 0, sidePadding, 0);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        buttonContainer.addView(button, lp);
    }

    /**
     * Speed in px/s between the last two samples is converted to dp/s. Above 100 dp/s, rightward
     * closes and leftward opens. Slower releases open once the content is past half the button
     * width. Example: buttons 200px wide, x of -120 gives 120 > 100, so the row opens.
     */
    private void handleFling() {
        if (lastPoint == null || prevPoint == null) {
            return;
        }

        double velocityX = (lastPoint.x - prevPoint.x) / ((lastTime - prevTime) / 1000.0);
        velocityX = ViewUtils.pxToDp((int) velocityX);

        LogUtils.logInfo("FLING", "velocityX:" + velocityX);

        if (Math.abs(velocityX) > 100) {
            if (velocityX > 0) {
                animateClose(Math.abs(velocityX));
            } else {
                animateOpen(Math.abs(velocityX));
            }
        } else {
            if (-contentContainer.getX() > buttonContainer.getWidth() / 2) {
                animateOpen(0);
            } else {
                animateClose(0);
            }
        }
    }

    /**
     * Returns true only while the direction is undecided and horizontal travel beats vertical by
     * more than 10. Example: dx 15 and dy 3 gives 12 > 10, true. dx 5 and dy 8 locks out dragging
     * for the gesture.
     */
    private boolean isHorizontalDrag(Coordinate currentPoint) {

        boolean res = false;
        if (awaitingDirection) {
            if (Math.abs(currentPoint.y - downPoint.y) > Math.abs(currentPoint.x - downPoint.x)) {
                awaitingDirection = false;
                res = false;
            } else if (Math.abs(currentPoint.x - downPoint.x) - Math.abs(currentPoint.y - downPoint.y) > 10) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Passing true stops the ancestors from intercepting this gesture.
     */
    private void setParentInterceptTouchEvent(boolean slidging) {
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(slidging);
        }
    }

    /**
     * The offset is the start offset plus the finger's travel, clamped at 0 so the content never
     * moves right. Example: start -160 and finger +50 gives -110.
     */
    private void dragContent() {
        int x = (int) (dragStartX + lastPoint.x - downPoint.x);

        if (x > 0) {
            LogUtils.logInfo("FIX", "FIX X:" + x);
            x = 0;
        }
        setContainerX(x);
    }

    /**
     * Position is set through the left margin, which triggers a new layout, instead of a
     * translation.
     */
    private void setContainerX(int x) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentContainer.getLayoutParams();
        lp.leftMargin = x;
        contentContainer.setLayoutParams(lp);
    }

    /**
     * Target is minus the button width. At rest, the duration is 300ms times the share of the
     * distance left. Example: width 200 and x of -50 leave 150, giving 225ms. With a velocity, the
     * duration is the distance divided by velocity/1000. Either result is clamped to 60–300ms.
     */
    private void animateOpen(double velocity) {
        int startX = (int) (contentContainer.getX());
        double width = buttonContainer.getWidth();

        SlideAnimation animation = new SlideAnimation(startX, -(int) width);
        animation.setInterpolator(new DecelerateInterpolator());

        int minDuration = 60;
        int dura = 0;
        if (velocity == 0) {
            dura = (int) (animationDuration * (Math.abs(-startX - width) / width));
            LogUtils.logInfo("ANIM", "duration" + dura);
        } else {
            dura = (int) (Math.abs(-startX - width) / (velocity / 1000));
        }

        if (dura < minDuration){
            dura = minDuration;
        }

        dura = Math.min(dura, animationDuration);

        animation.setDuration(dura);

        contentContainer.clearAnimation();
        contentContainer.startAnimation(animation);
    }

    /**
     * Same timing as animateOpen but the target is 0 and the distance is |startX|. Example: x of
     * -200 and width 200 at rest give 300ms.
     */
    private void animateClose(double velocity) {
        int startX = (int) (contentContainer.getX());
        double width = buttonContainer.getWidth();

        SlideAnimation animation = new SlideAnimation(startX, 0);
        animation.setInterpolator(new DecelerateInterpolator());

        int minDuration = 60;
        int dura = 0;
        if (velocity == 0) {
            dura = (int) (animationDuration * (Math.abs(startX) / width));
            LogUtils.logInfo("ANIM", "duration" + dura);
        } else {
            dura = (int) (Math.abs(startX) / (velocity / 1000));
        }

        if (dura < minDuration){
            dura = minDuration;
        }


        dura = Math.min(dura, animationDuration);

        animation.setDuration(dura);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The buttons are hidden only after the content has reached zero.
                buttonContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        contentContainer.clearAnimation();
        contentContainer.startAnimation(animation);
    }

    /**
     * The button strip is made visible and given the content's current height so the buttons fill
     * the row.
     */
    private void showButtons() {
        buttonContainer.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp = buttonContainer.getLayoutParams();
        lp.height = contentContainer.getHeight();
        buttonContainer.setLayoutParams(lp);
    }


    /**
     * Moves the content by rewriting its left margin on every frame. Example: start -200, end 0,
     * interpolated time 0.5 gives -100.
     */
    class SlideAnimation extends Animation {
        private int startX;
        private int endX;

        public SlideAnimation(int startX, int endX) {
            this.startX = startX;
            this.endX = endX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            int x = (int) (startX + (endX - startX) * interpolatedTime);

            setContainerX(x);
        }
    }
}
