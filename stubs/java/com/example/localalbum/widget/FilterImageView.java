/* Stand-in for the LocalAlbum picker library (com.example.localalbum), a demo module that no registry serves; its R comes from this project's resources (aapt --extra-packages). */
package com.example.localalbum.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Thumbnail that darkens while pressed. */
public class FilterImageView extends ImageView {

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            clearColorFilter();
        }
        return super.onTouchEvent(event);
    }
}
