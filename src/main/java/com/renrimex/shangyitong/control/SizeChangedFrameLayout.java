/*
 * Passes size changes on to one optional listener: after the FrameLayout handles onSizeChanged,
 * the new and old width and height are forwarded unchanged.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*尺寸变化感知布局*/

public class SizeChangedFrameLayout extends FrameLayout {
    private SizeChangedListener listener;

    public SizeChangedListener getListener() {
        return listener;
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops notifications.
     */
    public void setListener(SizeChangedListener listener) {
        this.listener = listener;
    }

    public SizeChangedFrameLayout(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(
            int w,
            int h,
            int oldw,
            int oldh
    ) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onContainerSizeChanged(w, h, oldw, oldh); // 功能:把尺寸变化通知给监听器
        }
    }

    public interface SizeChangedListener {
        public void onContainerSizeChanged(int w, int h, int oldw, int oldh);
    }

}
