/*
 * Grid view that records the latest vertical scroll offset and forwards every scroll change to one
 * optional listener, with the same contract as ScrollListenerListView.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollListenerGridView extends BaseGridView {
    private OnScrollChangedListener listener;

    public static interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }
    private int scrollOffsetY;

    public ScrollListenerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Stored before notifying, so a listener that calls getScrollOffsetY sees the new value.
        scrollOffsetY = t;
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
