/*
 * Rescales a view tree laid out for a fixed design size so it fits the real screen. init must run
 * first: it stores screen and design sizes in static fields and derives a text scale from their
 * diagonals. Until init has run, adaptActivity and adaptView do nothing. adaptView walks the tree
 * depth-first and changes each view's text size, layout size, padding and margins in place, so
 * adapting the same views twice scales them twice.
 */
package com.renrimex.shangyitong.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class ScreenScaler {
	/**
	 * These stay zero until a successful init, which is what the adapt methods check before doing
	 * anything.
	 */
	private static int screenWidth, screenHeight, designWidth, designHeight;
	private static double scale;

	public static void init(Activity activity, boolean withStatusBar,
			int width, int height) {
		// Invalid arguments leave any earlier values untouched.
		if (activity == null || width < 1 || height < 1) {
			return;
		}

		WindowManager wm = activity.getWindowManager();
		Display displayer = wm.getDefaultDisplay();
		int w = displayer.getWidth();
		int h = displayer.getHeight();
		if (withStatusBar) {
			// Removes the status bar from the usable height when withStatusBar is set.
			h -= getStatusBarHeight(activity);
		}

		screenWidth = w;
		screenHeight = h;
		designWidth = width;
		designHeight = height;

		// 按屏幕对角线与设计稿对角线之比缩放
		double currentDiagonal = Math.sqrt(Math.pow(screenWidth, 2D)
				+ Math.pow(screenHeight, 2D));
		double designDiagonal = Math.sqrt(Math.pow(designWidth, 2D)
				+ Math.pow(designHeight, 2D));
		// Example: a 1080x1920 screen against a 720x1280 design gives diagonals of about 2202.9
		// and 1468.6, so scale is 1.5.
		scale = currentDiagonal / designDiagonal;
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Looks up the framework dimension by name at runtime; when it is absent the id is 0
			// and the height stays 0.
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (id > 0) {
				statusBarHeight = context.getResources().getDimensionPixelSize(id);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static void adaptActivity(Activity activity) {
		if (activity == null || screenWidth < 1 || screenHeight < 1) {
			return;
		}
		View rootView = activity.getWindow().getDecorView();
		adaptView(rootView);
	}

	public static void adaptView(View rootView) {
		if (rootView == null || screenWidth < 1 || screenHeight < 1) {
			return;
		}

		adaptTextSize(rootView);
		adaptLayoutSize(rootView);
		adaptPadding(rootView);
		adaptMargins(rootView);

		if (rootView instanceof ViewGroup) {
			adaptChildren((ViewGroup) rootView);
		}
	}

	private static void adaptChildren(ViewGroup contianer) {
		int childCount = contianer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = contianer.getChildAt(i);
			if (child != null) {
				adaptView(child);
			}
		}
	}

	public static void adaptMargins(View view) {
		// Only views whose layout params carry margins are adjusted here.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view
					.getLayoutParams();
			if (params != null) {
				params.leftMargin = scaleWidth(params.leftMargin);
				params.topMargin = scaleHeight(params.topMargin);
				params.rightMargin = scaleWidth(params.rightMargin);
				params.bottomMargin = scaleHeight(params.bottomMargin);
			}
		}
	}

	public static void adaptPadding(View view) {
		int paddingLeft = view.getPaddingLeft();
		int paddingTop = view.getPaddingTop();
		int paddingRight = view.getPaddingRight();
		int paddingBottom = view.getPaddingBottom();

		view.setPadding(scaleWidth(paddingLeft), scaleHeight(paddingTop),
				scaleWidth(paddingRight), scaleHeight(paddingBottom));
	}

	public static void adaptLayoutSize(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
			// through unchanged.
			if (params.width > 0) {
				params.width = scaleWidth(params.width);
			}

			if (params.height > 0) {
				params.height = scaleHeight(params.height);
			}
		}
	}

	public static void adaptTextSize(View view) {
		if (view instanceof TextView) {
			// android 的sp和pt也用的是px，所以计算一样
			double oldSize = ((TextView) view).getTextSize();
			// Text uses the diagonal scale, while layout sizes use per-axis ratios. getTextSize is
			// already in pixels, so the result is set with COMPLEX_UNIT_PX to avoid a second
			// density conversion.
			double newSize = oldSize * scale;
			((TextView) view).setIncludeFontPadding(false);
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) newSize);
		}
	}

	public static int scaleWidth(int width) {
		// Values below 2, including 0, 1 and negatives, are returned unchanged.
		if (width < 2) {
			return width;
		}
		// Multiplies before dividing so integer truncation happens once, e.g. 100 * 1080 / 720 =
		// 150.
		return width * screenWidth / designWidth;
	}

	public static int scaleHeight(int height) {
		if (height < 2) {
			return height;
		}
		// Same rule as scaleWidth, applied to the vertical ratio, e.g. 40 * 1920 / 1280 = 60.
		return height * screenHeight / designHeight;
	}
}
