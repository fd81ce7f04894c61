/*
 * Wraps Picasso requests that load a URL into an ImageView, plus small bitmap helpers for rotation
 * and JPEG compression. Every display variant skips a null view, swaps a blank URL for
 * PLACEHOLDER_URL and loads through the application context from App2. The variants differ only in
 * sizing, placeholder, caching and transformation. The sized variants share one lazily computed
 * default edge of 90 dp converted to pixels.
 */
package com.renrimex.shangyitong.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.torvanex.android.App2;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Unified image display/transform API.
 */
public class ImageUtils {

    /**
     * Cached pixel value of 90 dp, filled by getDefaultSize on first use.
     */
    private static Integer defaultSize;
    /**
     * Used as the load path whenever the given URL is blank, so Picasso is never handed a blank
     * path.
     */
    private static final String PLACEHOLDER_URL = "nuUrl";

    /**
     * Computed once; later calls return the cached value even if the display density changes.
     */
    public static Integer getDefaultSize() {
        if (defaultSize == null) {
            defaultSize = ViewUtils.dpToPx(90.0F);
        }

        return defaultSize;
    }


    /**
     * display image without caching
     * @param image the target image view
     * @param url the image url
     * @param placeholder the placeholder resource id
     */
    public static void display(ImageView image, String url, Integer placeholder) {
        if (image != null) {
            if (StringUtils.isBlank(url)) {
                url = PLACEHOLDER_URL;
            }

            // No resize is applied, so the image is decoded at full size.
            RequestCreator request = Picasso.with(App2.getInstance().getApplicationContext()).load(url);

            if (placeholder != null) {
                // Only an error image is set here; there is no loading placeholder.
                request = request.error(placeholder);
            }

            // The request neither reads nor writes the memory cache, so each call loads the image
            // again.
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            
            request.into(image);
        }

    }

    /**
     * display image and resize it to default size; an empty url shows nothing
     * @param image the target image view
     * @param url the image url
     * @param placeholder the placeholder resource id
     */
    public static void displayResized(ImageView image, String url, Integer placeholder) {
        // An empty URL returns before any request and leaves the view unchanged; a whitespace-only
        // URL passes this test and falls through to PLACEHOLDER_URL.
        if (image != null && !TextUtils.isEmpty(url)) {
            if (StringUtils.isBlank(url)) {
                url = PLACEHOLDER_URL;
            }

            // Resizes to a default-size square cropped from the center; onlyScaleDown leaves
            // images that are already smaller at their own size.
            RequestCreator request = Picasso.with(App2.getInstance().getApplicationContext())
                    .load(url)
                    .resize(getDefaultSize(), getDefaultSize())
                    .onlyScaleDown()
                    .centerCrop();

            if (placeholder != null) {
                request = request.placeholder(placeholder).error(placeholder);
            }

            request.into(image);
        }
    }

    /**
     * display image using a custom transformation
     * @param image the target image view
     * @param url the image url
     * @param placeholder the placeholder resource id
     */
    public static void displayTransformed(ImageView image, String url, Integer placeholder) {
        if (image != null) {
            if (StringUtils.isBlank(url)) {
                url = PLACEHOLDER_URL;
            }

            RequestCreator request = Picasso.with(App2.getInstance().getApplicationContext())
                    .load(url)
                    .resize(getDefaultSize(), getDefaultSize())
                    .onlyScaleDown()
                    .centerCrop();

            if (placeholder != null) {
                request = request.placeholder(placeholder).error(placeholder);
            }

            // ImageTransformation is applied to the bitmap after it has been resized and cropped.
            request.transform(new ImageTransformation()).into(image);
        }
    }


    /**
     * display image and resize it to default size
     * @param image the target image view
     * @param url the image url
     * @param placeholder the placeholder resource id
     */
    public static void displayThumbnail(ImageView image, String url, Integer placeholder) {
        // Unlike displayResized, an empty URL is replaced with PLACEHOLDER_URL instead of being
        // skipped.
        if (image != null) {
            if (StringUtils.isBlank(url)) {
                url = PLACEHOLDER_URL;
            }

            RequestCreator request = Picasso.with(App2.getInstance().getApplicationContext())
                    .load(url)
                    .resize(getDefaultSize(), getDefaultSize())
                    .onlyScaleDown()
                    .centerCrop();

            if (placeholder != null) {
                request = request.placeholder(placeholder).error(placeholder);
            }

            request.into(image);
        }

    }

    /**
     * display image transformed with the given radius, without caching
     * @param image the target image view
     * @param url the image url
     * @param placeholder the placeholder resource id
     */
    public static void displayWithRadius(ImageView image, String url, int radiusDp, Integer placeholder) {
        if (image != null) {
            if (StringUtils.isBlank(url)) {
                url = PLACEHOLDER_URL;
            }

            RequestCreator request = Picasso.with(App2.getInstance().getApplicationContext())
                    .load(url)
                    .resize(getDefaultSize(), getDefaultSize())
                    .onlyScaleDown()
                    .centerCrop();

            if (placeholder != null) {
                request = request.placeholder(placeholder).error(placeholder);
            }

            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);

            // radiusDp is converted to pixels for RoundedTransformation; memory caching is off, as
            // in display.
            request.transform(new RoundedTransformation(ViewUtils.dpToPx((float) radiusDp))).into(image);
        }
    }


    /**
     * Returns a new bitmap with filtering on; for angles that aren't multiples of 90 the result
     * grows to hold the rotated bounds.
     */
    public static Bitmap rotateBitmap(Bitmap bm, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public static Bitmap loadRotatedBitmap(int resourceId, float degrees) {
        // The resource must be a bitmap drawable, because the cast fails for shapes, vectors and
        // other drawable types.
        Drawable drawable = ContextCompat.getDrawable(App2.getInstance(), resourceId);
        return rotateBitmap(((BitmapDrawable)drawable).getBitmap(), degrees);
    }

    public static byte[] compressToBytes(Bitmap bitmap, int qualityPercentage) {
        // Quality is clamped to the range 10 to 100: 150 becomes 100 and 5 becomes 10.
        int quality = qualityPercentage > 100 ? 100 : qualityPercentage;
        quality = quality >= 10 ? quality : 10;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] bytes = stream.toByteArray();
        // The LogUtils hooks are empty, so this size line produces no output.
        LogUtils.logInfo("UPLOAD", "====upload size:" + bytes.length);
        return bytes;
    }

    /**
     * Uses the same clamping as compressToBytes and leaves the stream open for the caller.
     */
    public static void compressToStream(Bitmap bitmap, int qualityPercentage, OutputStream os) {
        int quality = qualityPercentage > 100 ? 100 : qualityPercentage;
        quality = quality >= 10 ? quality : 10;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
    }
}
