/*
 * Reads image sizes and makes upload-ready JPEG copies. saveCompressBitmapWithFixDegree first
 * reads only the bounds, picks a power-of-two sample size, decodes at that size, and rotates by
 * the EXIF angle from readDegree. It then writes the result. getBitmapDimension puts a bounds-only
 * read into a DisplayMetrics.
 */
package com.pelrono.toolkit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for uploads.
 */
public class BitmapUitl {

	/** The pixel size of an image file (widthPixels / heightPixels), without decoding it. */
	public static DisplayMetrics getBitmapDimension(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// A bounds-only decode fills just outWidth and outHeight and allocates no pixels; a file
		// that cannot be read leaves both at -1.
		BitmapFactory.decodeFile(path, o);
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = o.outWidth;
		dm.heightPixels = o.outHeight;
		return dm;
	}

	/**
	 * Decodes srcPath scaled down to fit maxWidth x maxHeight, turns it upright by its EXIF
	 * orientation, writes it as JPEG of the given quality to destPath and answers destPath
	 * (null when the source can't be read or written).
	 */
	public static String saveCompressBitmapWithFixDegree(String destPath, String srcPath, int maxWidth,
			int maxHeight, int quality) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, o);
		int sample = 1;
		// The sample doubles while halving again would still reach the limit in either dimension.
		// Example: 4000x3000 into 1024x1024 stops at 2 (4000/4 = 1000 < 1024), decoding to
		// 2000x1500. The result can stay above the limits, because no exact scaling follows.
		while (o.outWidth / (sample * 2) >= maxWidth || o.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, o);
		if (bm == null) {
			return null;
		}
		int degree = readDegree(srcPath);
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			// Builds a rotated copy; the true filter flag smooths the pixels while turning.
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return destPath;
		} catch (IOException e) {
			// FileNotFoundException is an IOException, so a destination that cannot be opened also
			// gives null.
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Only the 90, 180 and 270 rotations are mapped. Mirrored orientations, a missing tag or an
	 * unreadable file give 0, and the image stays as decoded.
	 */
	private static int readDegree(String path) {
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (o == ExifInterface.ORIENTATION_ROTATE_90) return 90;
			if (o == ExifInterface.ORIENTATION_ROTATE_180) return 180;
			if (o == ExifInterface.ORIENTATION_ROTATE_270) return 270;
		} catch (IOException ignored) {
		}
		return 0;
	}
}
