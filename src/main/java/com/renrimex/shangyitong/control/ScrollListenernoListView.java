/*
 * A ListView that lays out at the full height of all its rows and passes each of its own scroll
 * changes to one optional listener. It also keeps the latest vertical offset, so callers can read
 * it without a listener.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListenernoListView extends ListView {

    private OnScrollChangedListener onScrollChangedListener;
    /**
     * Last top scroll position seen by onScrollChanged; it is 0 until the first scroll.
     */
    private int scrollOffsetY;

    /**
     * MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
     * size that fits. With AT_MOST, the list asks for the height of every row instead of the
     * parent's limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让列表按全部内容高度展开（可嵌套在 ScrollView 中）
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public ScrollListenernoListView(Context context) {
        super(context);
    }

    public ScrollListenernoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenernoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return onScrollChangedListener;
    }

    public int getScrollOffsetY() {
        return scrollOffsetY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The offset is stored before the listener is called, so a listener that calls
        // getScrollOffsetY already sees the new value.
        scrollOffsetY = t;
        if (onScrollChangedListener != null)
            onScrollChangedListener.onScrolled(l, t, oldl, oldt);
    }

    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

}
