/*
 * Titled image row: setData fills the title and setHeight resizes the inflated content view. The
 * ValueHolder methods carry no data: getValue returns null and setValue does nothing.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

/**
 * 带标题的图片 Item
 */
@ViewBinding(layoutId = R.layout.item_template_image)
public class ImageItemView extends BaseLayout implements ValueHolder {

    @ViewBinding(layoutId = R.id.tv_name)
    private TextView titleView;
    @ViewBinding(layoutId = R.id.iv_img)
    private ImageView imageView;
    private OnDataChangedListener listener;

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 数据变更监听器
     */
    public interface OnDataChangedListener {
        /**
         * Passes the originating row alongside the string, letting a shared listener tell rows
         * apart.
         */
        void onDataChanged(ImageItemView itemView, String value);
    }

    public OnDataChangedListener getListener() {
        return listener;
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {

    }


    public void setData(String text) {
        titleView.setText(text);
    }

    public void setHeight(int height) {
        // Resizes contentView, the root inherited from BaseLayout, rather than this view, so the
        // row's own layout params are left as they are.
        ViewUtils.setHeight(contentView, height);
    }
}
