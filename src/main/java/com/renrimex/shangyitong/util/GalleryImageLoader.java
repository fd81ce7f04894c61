/*
 * Adapts Picasso to the gallery library's ImageLoader interface, loading local image files into
 * its views.
 */
package com.renrimex.shangyitong.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 用于加载gallery图片
 */
public class GalleryImageLoader implements ImageLoader {

    /**
     * Bitmap format for decoded images; the no-argument constructor picks RGB_565, which has no
     * alpha and uses two bytes per pixel instead of four.
     */
    private Bitmap.Config config;

    /**
     * Nothing to clear, because displayImage never reads or writes Picasso's memory cache.
     */
    @Override
    public void clearMemoryCache() {
    }

    public GalleryImageLoader() {
        this(Bitmap.Config.RGB_565);
    }

    public GalleryImageLoader(Bitmap.Config config) {
        this.config = config;
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Scales the image to fit inside width by height while keeping its aspect ratio, and shows
        // defaultDrawable both while loading and on failure.
        Picasso.with(activity)
                .load(new File(path))
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .config(config)
                .resize(width,height).centerInside()
        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .into(imageView);
    }
}
