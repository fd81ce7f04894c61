/*
 * Draws a bitmap clipped to a circle or a rounded square, or a plain shape in the background color
 * when no bitmap is set. The bitmap can be set directly through setBitmap or delivered by Picasso
 * through the Target methods, and each of these calls invalidate so onDraw repaints. Each draw
 * center-crops the source to a square, scales it to the view width and paints it through a
 * BitmapShader, and intermediate copies may be recycled later on a shared cached thread pool. Only
 * the view width is used, so the shape occupies a width-by-width square at the top-left.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CircleImageView extends View implements Target {

    private Bitmap bitmap;
    /**
     * Static, so the delayed recycle tasks of all instances share one cached pool.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private int backgroundColor = 0xFFEEEEEE;
    private static final int MODE_CIRCLE = 0;         //圆
    private static final int MODE_ROUND_RECT = 1;     //圆角矩形

    private int shapeMode = MODE_CIRCLE;
    /**
     * Corner radius in pixels for the rounded-square mode, defaulting to 3dp.
     */
    private int cornerRadius = ViewUtils.dpToPx(3);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context) {
        this(context, null);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setCircleMask() {
        shapeMode = MODE_CIRCLE;
        invalidate();
    }

    /**
     * A null radius keeps the current one; otherwise the value is taken in dp and converted to
     * pixels, so 8 becomes ViewUtils.dpToPx(8).
     */
    public void setRoundRectMask(Integer cornerRadius) {
        shapeMode = MODE_ROUND_RECT;
        if (cornerRadius != null) {
            this.cornerRadius = ViewUtils.dpToPx(cornerRadius);
        }

        invalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        this.bitmap = ((BitmapDrawable)errorDrawable).getBitmap();
        invalidate();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint;

        if (bitmap != null) {
            final Bitmap scaled = getScaleBitmap(bitmap);
            paint = new Paint();
            // CLAMP repeats edge pixels, but the scaled bitmap is exactly width by width, so it
            // covers the whole drawn shape.
            BitmapShader shader = new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            paint.setShader(shader);
            paint.setAntiAlias(true);

            // In software drawing the scaled copy is recycled on a pool thread about one second
            // after this draw schedules it; a hardware display list may redraw it later, so it is
            // then left to the garbage collector.
            if (!canvas.isHardwareAccelerated()) executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    scaled.recycle();
                    LogUtils.logInfo("MM", "===recycle onDraw");
                }
            });
        } else {
            paint = new Paint();
            paint.setColor(backgroundColor);
        }

        // The width stands for both dimensions: with a width of 100 the circle is centered at (50,
        // 50) with radius 50, and the rounded rectangle spans 0 to 100 on both axes.
        float drawRadius = getWidth();

        if (shapeMode == MODE_CIRCLE) {
            canvas.drawCircle(drawRadius / 2, drawRadius / 2, drawRadius / 2, paint);
        } else if (shapeMode == MODE_ROUND_RECT) {
            RectF rectF = new RectF(0, 0, drawRadius, drawRadius);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Center-crops the bitmap to its shorter side and redraws that square at the view width. For a
     * 300x200 source the square is 200 pixels, cut from x 50 and y 0, then stretched or shrunk
     * into a width-by-width bitmap that uses the source config.
     */
    public Bitmap getScaleBitmap(final Bitmap bitmap) {
        int bitmapSize = Math.min(bitmap.getWidth(), bitmap.getHeight());

        final Bitmap squareBitmap = Bitmap.createBitmap(bitmap,
                (bitmap.getWidth() - bitmapSize) / 2,
                (bitmap.getHeight() - bitmapSize) / 2,
                bitmapSize, bitmapSize);

        Bitmap scaled = Bitmap.createBitmap(getWidth(), getWidth(),
                bitmap.getConfig());
        Canvas canvas = new Canvas(scaled);

        try {
            canvas.drawBitmap(squareBitmap, new Rect(0, 0, bitmapSize, bitmapSize),
                    new Rect(0, 0, getWidth(), getWidth()), new Paint());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The cropped square is only an intermediate copy and is recycled on a pool thread about
        // one second later, unless createBitmap returned the source bitmap itself.
        if (squareBitmap != bitmap) executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                squareBitmap.recycle();
                LogUtils.logInfo("MM", "===recycle getScaleBitmap");
            }
        });


        return scaled;
    }
}
