/*
 * A ViewPager that turns its own pages. start records the interval, dot row and page count, draws
 * one dot per page, and posts mTurn on the main thread. mTurn moves to the next page, wrapping to
 * 0 after the last, and reposts itself while mRunning is true. Any page change, automatic or by
 * swipe, repaints the dots through markDot. A touch-down cancels the pending turn, and lifting the
 * finger schedules a new one a full interval later. stop, also called on detach, clears the flag
 * and the pending turn.
 */
package com.pelrono.shangyou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrimex.shangyitong.R;

/**
 * Banner pager that turns to the next page every interval and marks the current page in a row of
 * dots (dian_02 current, dian_01 others). Touching it pauses the turning.
 */
public class MyImgScroll extends ViewPager {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LinearLayout mOvalLayout;
	private int mCount;
	private int mInterval;
	private boolean mRunning;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing turns and the runnable does not repost, which ends the
			// loop.
			if (mRunning && mCount > 1) {
				// Example: count 4 on page 3 gives (3 + 1) % 4 = 0, back to the first page.
				setCurrentItem((getCurrentItem() + 1) % mCount, true);
				mHandler.postDelayed(this, mInterval);
			}
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Context context, int interval, LinearLayout ovalLayout, int count) {
		// Stopping first removes any posted mTurn, so calling start again leaves only one chain of
		// turns running.
		stop();
		mInterval = interval;
		mOvalLayout = ovalLayout;
		mCount = count;
		if (ovalLayout != null) {
			ovalLayout.removeAllViews();
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(context);
				dot.setImageResource(i == 0 ? R.drawable.dian_02 : R.drawable.dian_01);
				dot.setPadding(4, 0, 4, 0);
				ovalLayout.addView(dot);
			}
		}
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
		mRunning = true;
		mHandler.postDelayed(mTurn, mInterval);
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTurn);
	}

	private void markDot(int position) {
		if (mOvalLayout == null) {
			return;
		}
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.dian_02 : R.drawable.dian_01);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Only the pending turn is dropped; mRunning stays true so the up or cancel branch can
			// schedule the next one.
			mHandler.removeCallbacks(mTurn);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mRunning) {
			// Removing before posting keeps a single pending turn even if up events repeat.
			mHandler.removeCallbacks(mTurn);
			mHandler.postDelayed(mTurn, mInterval);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the handler from turning pages of a view that has left the window.
		stop();
		super.onDetachedFromWindow();
	}
}
