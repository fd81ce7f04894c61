/*
 * Image tile that loads a product picture from a URL, either through ImageUtils.displayTransformed
 * or with rounded corners. It can open the image in ImageViewerDialog on a tap or a long press.
 * Both URL setters reload only when the URL changes. The enable flags and the click and long-click
 * setters all call updateClickListeners, which decides which handlers the inner image gets. This
 * view itself is the inner image's click and long-click handler.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.StringUtils;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;
import com.renrimex.shangyitong.util.ImageUtils;

@ViewBinding(layoutId = R.layout.view_goods_image)
public class GoodsImageView extends BaseLayout implements View.OnClickListener, View.OnLongClickListener {
    @ViewBinding(layoutId = R.id.img_goods)
    private ImageView imageView;
    @ViewBinding(layoutId = R.id.view_container)
    private View container;
    private String url;

    private boolean enableShowBigImg = true;
    private boolean enableLongClickShowBigImg = false;
    private OnClickListener clickListener = null;
    private OnLongClickListener longClickListener = null;

    public GoodsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Set again after binding so tap-to-view is on by default before updateClickListeners
        // wires the inner image.
        enableShowBigImg = true;
        updateClickListeners();
    }


    public void setCircleUrl(String url) {
        if (this.url == null || !this.url.equals(url)) {
            // A blank URL is stored as "www", so url is never blank after this call. Passing a
            // blank URL again still reloads, because "www" does not equal it.
            this.url = StringUtils.isBlank(url) ? "www" : url;
            ImageUtils.displayTransformed(imageView, this.url, R.mipmap.img_defaul_bg);
        }
    }

    public void setUrl(String url) {
        if (this.url == null || !this.url.equals(url)) {
            this.url = StringUtils.isBlank(url) ? "www" : url;
            // Same change check as setCircleUrl but with a corner value of 3. Because both setters
            // share the url field, switching setters with the same URL does not reload.
            ImageUtils.displayWithRadius(imageView, this.url, 3, R.mipmap.img_defaul_bg);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setEnableShowBigImg(boolean enableShowBigImg) {
        this.enableShowBigImg = enableShowBigImg;
        updateClickListeners();
    }

    public void setEnableOnLongClickShowBigImg(boolean enable) {
        this.enableLongClickShowBigImg = enable;
        updateClickListeners();
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setScaleFitXY() {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setScaleCenterInside() {
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    public void setSize(float size) {
        // The container and the image get the same square size.
        ViewUtils.setSize(container, size, size);
        ViewUtils.setSize(imageView, size, size);
        invalidate();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Stored only and not passed to super. It decides whether long-press-to-view may be wired
        // on the inner image.
        this.longClickListener = l;
        updateClickListeners();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
        // The outer layout receives the caller's listener directly. The inner image's handlers are
        // then recomputed, and a non-null listener turns off tap-to-view.
        super.setOnClickListener(l);
        updateClickListeners();
    }

    private void updateClickListeners() {
        // The branches are exclusive. Tap-to-view wins when no click listener is set, and
        // long-press-to-view is wired only when it does not. The first branch does not remove a
        // long-press listener set earlier on imageView.
        if (clickListener == null && enableShowBigImg) {
            imageView.setOnClickListener(this);
        } else if (longClickListener == null && enableLongClickShowBigImg) {
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        } else {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            imageView.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The id check limits the viewer to taps on the bound image.
        if (v.getId() == R.id.img_goods && !TextUtils.isEmpty(url)) {
            ImageViewerDialog.showImage(url);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(url)) {
            ImageViewerDialog.showImage(url);
        }
        // Returns true to consume the long press even when the URL is empty.
        return true;
    }
}
