package com.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Adapter for the obfuscated name of Picasso's Target (com.squareup.picasso 2.5.2):
 * a = onBitmapLoaded / onBitmapFailed, b = onPrepareLoad.
 */
public interface af {
    void a(Bitmap bitmap, v.d from);

    void a(Drawable errorDrawable);

    void b(Drawable placeHolderDrawable);
}
