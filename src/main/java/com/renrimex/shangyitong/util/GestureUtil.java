/*
 * Attaches a GestureDetector to a view through its touch listener. bindGesture makes a Runnable
 * fire on one chosen gesture, and bindFling hands fling velocities to a callback. Each bind call
 * sets the view's single touch listener, so the last binding made on a view replaces any earlier
 * one.
 */
package com.renrimex.shangyitong.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torvanex.android.callback.BiConsumer;

public class GestureUtil {
	/**
	 * Accepted values for gestureType in bindGesture; with any other value the action is never
	 * run.
	 */
	public static final int SINGLE_TAP = 0;
	public static final int DOUBLE_TAP = 1;
	public static final int LONG_PRESS = 2;

	public static void bindGesture(View view, final int gestureType,
								   final Runnable action) {
		final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if(gestureType == DOUBLE_TAP) {
					action.run();
				}
				// Each callback still returns the default result from SimpleOnGestureListener
				// after running the action.
				return super.onDoubleTap(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if(gestureType == LONG_PRESS) {
					action.run();
				}
				super.onLongPress(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if(gestureType == SINGLE_TAP) {
					action.run();
				}
				return super.onSingleTapUp(e);
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's result is passed through, and when it is false the view's own
				// touch handling also runs.
				return detector.onTouchEvent(event);
			}
		});
	}

	public static void bindFling(View view, final BiConsumer<Float, Float> listener) {
		final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocities are in pixels per second along x and y, exactly as the detector
				// reports them.
				listener.accept(velocityX, velocityY);
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Logs every touch event the view receives, not just flings.
				LogUtils.logInfo("GESTURE", "onTouch");
				return detector.onTouchEvent(event);
			}
		});
	}
}
