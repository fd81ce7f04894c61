/*
 * View that paints a filled circle in a settable color, white by default, on top of its normal
 * drawing. setColor rebuilds the Paint and invalidates, so the next draw uses the new color.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleBackgroundView extends View {

    private int color = Color.WHITE;
    private Paint paint;

    public CircleBackgroundView(Context context) {
        this(context, null);
    }

    public CircleBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(this.color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Radius and center both come from half the width. For example, width 100 gives radius 50
        // centered at (50,50), so a view shorter than it is wide clips the circle.
        int r = getWidth() / 2;
        int centerX = r;
        int centerY = r;
        canvas.drawCircle(centerX, centerY, r, paint);
    }
}
