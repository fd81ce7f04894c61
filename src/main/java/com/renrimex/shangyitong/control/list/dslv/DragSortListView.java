/*
 * A long press arms a drag: trackPress schedules startDrag after the long-press timeout and
 * cancels it when the finger moves beyond touch slop or lifts. Once dragFrom is set,
 * onInterceptTouchEvent claims the gesture from the rows, and onTouchEvent swallows every event
 * until the finger lifts. endDrag then restores the row, and a drop is reported only for an
 * ACTION_UP over a different item row.
 */
package com.renrimex.shangyitong.control.list.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renrimex.shangyitong.control.ScrollListenerListView;

/**
 * List whose rows are reordered by dragging: a long press picks a row up, moving the finger carries
 * it, and lifting it over another row reports the move to the DropListener (adapter positions,
 * headers excluded).
 */
public class DragSortListView extends ScrollListenerListView {
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    /**
     * INVALID_POSITION means no drag is in progress; otherwise this is the picked row's adapter
     * position minus the headers.
     */
    private int dragFrom = INVALID_POSITION;
    private View dragView;
    private float downX, downY;
    private boolean pressed;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            int position = pointToPosition((int) downX, (int) downY);
            int from = position - getHeaderViewsCount();
            // Header and footer rows cannot be picked up: the position must lie between the header
            // and footer counts.
            if (position != INVALID_POSITION && from >= 0 && getAdapter() != null
                    && position < getAdapter().getCount() - getFooterViewsCount()) {
                dragFrom = from;
                dragView = getChildAt(position - getFirstVisiblePosition());
                if (dragView != null) {
                    dragView.setAlpha(0.5f);
                }
                // Stops parent views from taking the gesture once the drag has started.
                requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackPress(ev);
        // While dragging, every event is intercepted, so the rows receive no more presses or
        // clicks.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPress(ev);
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            int to = position - getHeaderViewsCount();
            int from = dragFrom;
            // The drag is ended before the listener runs, so isDragging() is already false inside
            // drop.
            endDrag();
            // Example: with one header, picking up position 3 and lifting over position 5 calls
            // drop(2, 4). ACTION_CANCEL, lifting off the item rows or lifting over the same row
            // reports nothing.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && position != INVALID_POSITION && to >= 0
                    && position < getAdapter().getCount() - getFooterViewsCount() && to != from && dropListener != null) {
                dropListener.drop(from, to);
            }
        }
        return true;
    }

    private void trackPress(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pressed = true;
                // Clearing any pending start first keeps at most one startDrag scheduled.
                removeCallbacks(startDrag);
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement beyond touch slop before the timeout means a scroll, not a drag, so the
                // pending start is dropped.
                if (pressed && !isDragging() && Math.hypot(ev.getX() - downX, ev.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    pressed = false;
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                removeCallbacks(startDrag);
                break;
            default:
                break;
        }
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
        }
        dragView = null;
        dragFrom = INVALID_POSITION;
    }
}
