/*
 * Titled image input row: the image starts as a centred camera placeholder and switches to a
 * stretched picture loaded from a URL when setValue gets a non-null value. Callers can also push a
 * bitmap directly or change the scaling. Reading the value back always gives null, so the picture
 * can only be written through the ValueHolder methods.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

/**
 * 带标题商品图片输入框
 */
@ViewBinding(layoutId = R.layout.item_template_img)
public class GoodsImageItemView extends BaseLayout implements ValueHolder {

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView titleView;
    @ViewBinding(layoutId = R.id.iv_pic)
    private GoodsImageView imageView;
    private OnValueChangeListener listener;
    private OnItemChildClickListener itemChildClickListener;

    public void setOnItemChildViewClickListener(OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    public OnValueChangeListener getListener() {
        return listener;
    }

    public void setListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Centre-inside scaling keeps the camera icon from being stretched until a real image
        // replaces it.
        imageView.setScaleCenterInside();
        Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.mipmap.camera);
        imageView.setBitmap(bitmap0);
    }

    public void setTitle(String text) {
        titleView.setText(text);
        // The child-click callback fires here with the image view, so a listener registered after
        // setTitle misses this call.
        if (itemChildClickListener != null) {
            itemChildClickListener.onChildClick(imageView);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is passed only to the image view; the title keeps its state.
        imageView.setEnabled(enabled);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
    }

    public void setScaleFitXY() {
        imageView.setScaleFitXY();
    }


    public GoodsImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {
        // A null value leaves the current bitmap and scale mode untouched. Otherwise fit-XY is set
        // before the URL load so the loaded picture fills the frame.
        if (value != null) {
            imageView.setScaleFitXY();
            imageView.setUrl(value.toString());
        }
    }

    public interface OnItemChildClickListener {
        void onChildClick(View view);

    }


    public interface OnValueChangeListener {
        void onChange(Object value);
    }
}
