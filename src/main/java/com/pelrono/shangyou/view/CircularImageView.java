/*
 * Clips the normal ImageView drawing to a circle at the view's centre whose diameter is the
 * shorter side. A 100x60 view, for example, shows a 60-pixel circle in the middle, and the corners
 * are not drawn.
 */
package com.pelrono.shangyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (avatars).
 */
public class CircularImageView extends ImageView {
	private final Path mClip = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// The path object is reused on every frame; reset drops the previous circle so a resized
		// view does not keep the old shape as well.
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		// save and restore undo the clip after the image is drawn, so anything drawn later on the
		// same canvas is not cut to the circle.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
