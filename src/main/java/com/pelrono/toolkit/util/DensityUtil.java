/*
 * Screen measurements taken from the context's display metrics, with two ways to get the status
 * bar height and two proportional size scalers.
 */
package com.pelrono.toolkit.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class DensityUtil {

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Status bar height from the framework dimension. */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the framework has no such dimension, and then the height is
		// 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Status bar height estimated from the density (25dp). */
	public static int getStatusHeighByDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 gives 37.5 + 0.5,
		// which is 38.
		return (int) (25 * dm.density + 0.5f);
	}

	/** A size given for a screen of baseWidth pixels, scaled to this screen's width. */
	public static int getDensitySize(Context context, int size, float baseWidth) {
		// The float baseWidth makes the division floating point. Example: size 100 on a 720 base
		// with a 1080-pixel screen gives 150.
		return (int) (size * getDisplayWidth(context) / baseWidth);
	}

	/** The height of part parts out of total of the canvas (e.g. one row of three). */
	public static int getDensityHeight(Canvas canvas, int part, float total) {
		// Example: a 900-pixel canvas with part 1 of total 3 gives 300.
		return (int) (canvas.getHeight() * part / total);
	}
}
