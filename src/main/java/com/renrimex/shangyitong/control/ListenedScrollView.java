/*
 * ScrollView that reports its scroll state (touch scroll, fling, idle), raw scroll offsets and
 * arrival at the bottom. Touch events track whether a finger is down. onScrollChanged reports
 * touch scroll or fling depending on that flag. A finger lift and each fling step post a delayed
 * check that reports idle if the position has not moved since.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListenedScrollView extends ScrollView{
	public static interface OnScrollListener{
		int STATE_IDLE=0;
		int STATE_TOUCH_SCROLL=1;
		int STATE_FLING=2;
		void onScrollStateChanged(ListenedScrollView scrollView, int state);
		void onScrolled(int l, int t, int oldl, int oldt);
		void onScrollToBottom();
	}
	
	private static final int MSG_CHECK_SCROLL_STOP=0;
	private OnScrollListener scrollListener;
	private boolean touching = false;

	private int lastScrollY = 0;
	/**
	 * Runs 5 ms after the last finger lift or fling step. If scrollY still equals the value saved
	 * when the check was posted, scrolling has stopped. Bottom is reached when scrollY plus the
	 * view height meets the content range; for example, 1500 + 500 >= 2000.
	 */
	private Handler scrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (scrollListener != null && lastScrollY == getScrollY()) {
				scrollListener.onScrollStateChanged(ListenedScrollView.this, OnScrollListener.STATE_IDLE);
				if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
					scrollListener.onScrollToBottom();
				}
			}
		};
	};
	
	public ListenedScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListenedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenedScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			lastScrollY = getScrollY();
			// Removing pending checks first leaves only one idle check outstanding.
			scrollHandler.removeMessages(MSG_CHECK_SCROLL_STOP);
			scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL_STOP, 5);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener!=null){
			if (touching) {
				// Touch scrolling is reported only on vertical change; horizontal-only changes
				// still reach onScrolled.
				if (t != oldt) {
					scrollListener.onScrollStateChanged(ListenedScrollView.this,
							OnScrollListener.STATE_TOUCH_SCROLL);
				}
			} else {
				if (t != oldt) {
					scrollListener.onScrollStateChanged(ListenedScrollView.this,
							OnScrollListener.STATE_FLING);
					// Each fling step saves the new position and re-arms the check, so idle is
					// reported only after a full check interval with no movement.
					lastScrollY = t;
					scrollHandler.removeMessages(MSG_CHECK_SCROLL_STOP);
					scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL_STOP, 5);
				}
			}
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
	
	public void setOnScrollListener(OnScrollListener l){
		this.scrollListener=l;
	}
}
