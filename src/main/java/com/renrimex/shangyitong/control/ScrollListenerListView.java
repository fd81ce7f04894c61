/*
 * ListView that acts as a nested-scrolling child and reports scroll changes. Scroll offsets are
 * stored and forwarded to one optional listener, as in the grid version. Touch handling starts a
 * vertical nested scroll on touch down. Moves that keep their direction are offered to the
 * nested-scrolling parent through dispatchNestedPreScroll before the list handles them, and the
 * nested scroll stops on finger lift. The NestedScrollingChild methods delegate to a
 * NestedScrollingChildHelper that each constructor builds.
 */
package com.renrimex.shangyitong.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollListenerListView extends ListView implements NestedScrollingChild {
    private OnScrollChangedListener listener;

    public static interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private int scrollOffsetY;

    private NestedScrollingChildHelper nestedHelper;

    public ScrollListenerListView(Context context) {
        super(context);
        initNestedScrolling();
    }

    public ScrollListenerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedScrolling();
    }

    public ScrollListenerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initNestedScrolling();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollListenerListView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initNestedScrolling();
    }

    /**
     * Each constructor calls this; the nested-scrolling overrides below all use nestedHelper.
     */
    private void initNestedScrolling() {
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return listener;
    }

    public int getScrollOffsetY() {
        return scrollOffsetY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollOffsetY = t;
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * scrollOffset accumulates how far the parent has shifted this view during the current
     * gesture. consumedOffset and offsetInWindow receive the parent's answer from
     * dispatchNestedPreScroll.
     */
    private int[] scrollOffset = new int[2];
    private int[] consumedOffset = new int[2];
    private int[] offsetInWindow = new int[2];
    private int activePointerId;
    private int lastX;
    private int lastY;
    /**
     * The last accepted vertical delta, compared with the next one to detect a sign flip.
     */
    private int lastDeltaY;

    /**
     * True until the first move of a gesture, which re-runs the down handling instead of
     * scrolling. ACTION_UP resets it.
     */
    private boolean firstTouch = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // vtev is a copy shifted by the accumulated parent offset; super still receives the
        // original ev.
        MotionEvent vtev = MotionEvent.obtain(ev);
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated offset.
            scrollOffset[0] = scrollOffset[1] = 0;
        }

        vtev.offsetLocation(scrollOffset[0], scrollOffset[1]);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                handleTouchDown(ev);
            }
            break;
            case MotionEvent.ACTION_UP: {
                stopNestedScroll();
                firstTouch = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only the active pointer is tracked. If it is missing from the event, the move is
                // dropped and false is returned without reaching the list.
                final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (index < 0) {
                    Log.e(TAG, "Error processing scroll; pointer index for id "
                            + activePointerId + " not found. Did any MotionEvents get skipped?");
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(ev, index) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, index) + 0.5f);
                // Deltas are last minus current, so moving the finger up gives a positive value;
                // for example, lastY 400 and y 380 give dy2 = 20. dy holds the horizontal delta.
                int dy = lastX - x;
                int dy2 = lastY - y;

                // The first move re-seeds the pointer, the last position and the nested scroll
                // from this event, then returns true, so the list does not see it.
                if (firstTouch) {
                    Log.i("pyt", "FIRST");
                    firstTouch = false;
                    handleTouchDown(ev);
                    return true;
                }
                // A move whose sign is opposite to the previous delta is skipped entirely and
                // lastY is not updated. For example, after +20 a move of -5 is ignored, and the
                // next move is measured from the older position. A zero delta never counts as
                // reversed.
                if (!isDirectionReversed(lastDeltaY, dy2)) {
                    lastDeltaY = dy2;

                    Log.i("pyt", "move lastY" + lastY + ",y=" + y + ",dy=" + dy2);
                    // When the parent moved this view, the shift is added to scrollOffset and
                    // subtracted from the saved position below. The next delta is then measured in
                    // the view's new coordinates.
                    if (dispatchNestedPreScroll(dy, dy2, consumedOffset, offsetInWindow)) {
                        vtev.offsetLocation(offsetInWindow[0], offsetInWindow[1]);
                        scrollOffset[0] += offsetInWindow[0];
                        scrollOffset[1] += offsetInWindow[1];
                    }
                    lastX = x - offsetInWindow[0];
                    lastY = y - offsetInWindow[1];
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The new pointer takes over tracking, and its position becomes the base for the
                // next move.
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                lastX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
                lastY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
            }
                break;
        }
        // The original event always goes to ListView, and it is consumed whatever the list
        // returns.
        super.onTouchEvent(ev);
        return true;
    }

    private void handleTouchDown(MotionEvent ev) {
        lastDeltaY = 0;
        scrollOffset[0] = scrollOffset[1] = 0;
        activePointerId = MotionEventCompat.getPointerId(ev, 0);
        lastX = (int) (ev.getX() + 0.5f);
        lastY = (int) (ev.getY() + 0.5f);
        // Vertical axis only; the helper searches the parents for one that accepts it.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    private boolean isDirectionReversed(int last, int current) {
        // True only when the two values have strictly opposite signs.
        return last > 0 && current < 0 || last < 0 && current > 0;
    }

    private static final String TAG = "ScrollListenerListView";

    /**
     * This and the following overrides forward to the helper, which keeps the parent found by
     * startNestedScroll.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
