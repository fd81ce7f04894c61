package com.renrimex.shangyitong.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.d.a.r;
import com.d.a.v;

import java.io.File;

/**
 * 用于加载gallery图片
 */
public class GalleryImageLoader implements ImageLoader {

    private Bitmap.Config config;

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
        v.a(activity)
                .a(new File(path))
                .a(defaultDrawable)
                .b(defaultDrawable)
                .a(config)
                .b(width,height).e()
        .a(r.NO_CACHE, r.NO_STORE)
        .a(imageView);
    }
}
