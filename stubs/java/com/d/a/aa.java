package com.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Adapter for the obfuscated name of Picasso's RequestCreator (com.squareup.picasso 2.5.2): each
 * call is handed on to the real request.
 */
public class aa {
    private RequestCreator request;

    aa(RequestCreator request) {
        this.request = request;
    }

    /** placeholder(int). */
    public aa a(int placeholderResId) {
        request = request.placeholder(placeholderResId);
        return this;
    }

    /** placeholder(Drawable). */
    public aa a(Drawable placeholder) {
        request = request.placeholder(placeholder);
        return this;
    }

    /** error(int). */
    public aa b(int errorResId) {
        request = request.error(errorResId);
        return this;
    }

    /** error(Drawable). */
    public aa b(Drawable error) {
        request = request.error(error);
        return this;
    }

    /** resize(int, int). */
    public aa b(int width, int height) {
        request = request.resize(width, height);
        return this;
    }

    /** centerCrop(). */
    public aa d() {
        request = request.centerCrop();
        return this;
    }

    /** centerInside(). */
    public aa e() {
        request = request.centerInside();
        return this;
    }

    /** onlyScaleDown(). */
    public aa f() {
        request = request.onlyScaleDown();
        return this;
    }

    /** config(Bitmap.Config). */
    public aa a(Bitmap.Config config) {
        request = request.config(config);
        return this;
    }

    /** memoryPolicy(MemoryPolicy, MemoryPolicy...). */
    public aa a(r policy, r... more) {
        MemoryPolicy[] rest = new MemoryPolicy[more.length];
        for (int i = 0; i < more.length; i++) {
            rest[i] = more[i].policy;
        }
        request = request.memoryPolicy(policy.policy, rest);
        return this;
    }

    /** transform(Transformation). */
    public aa a(Transformation transformation) {
        request = request.transform(transformation);
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView target) {
        request.into(target);
    }
}
