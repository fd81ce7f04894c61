/*
 * A header tile that shows an image and a caption, taken from the custom "img" and "text"
 * attributes of its XML tag.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_home_header_item)
public class HomeHeaderItemView extends BaseLayout {

    /** 标题TextView  */
    @ViewBinding(layoutId = R.id.tv_name)
    private TextView nameText;

    /** 图片ImageView  */
    @ViewBinding(layoutId = R.id.img)
    private ImageView imageView;

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public HomeHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the bound image and text views, so it runs after the superclass constructor.
        applyAttributes(context, attrs);
    }

    /**
     * 应用XML属性
     * @param context
     * @param attrs
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read with no namespace, so they are written as plain img and text on the
        // tag. A result of 0 means the attribute is absent or is not a resource reference, and the
        // layout's own image is kept.
        int id = attrs.getAttributeResourceValue(null, "img", 0);
        if (id != 0) {
            imageView.setImageResource(id);
        }

        // text accepts either a string resource or a literal. When no resource id is found, the
        // raw value is used instead, which is null if the attribute is missing.
        id = attrs.getAttributeResourceValue(null, "text", 0);
        if (id != 0) {
            nameText.setText(id);
        } else {
            nameText.setText(attrs.getAttributeValue(null, "text"));
        }
    }
}
