/*
 * Shows one tappable row with an optional icon, a title and an optional arrow, all set through
 * bind. It implements ValueHolder but holds no value: getValue returns null and setValue does
 * nothing.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.item_template_clickable)
public class TemplateClickableItem
        extends BaseLayout
        implements ValueHolder {
    @ViewBinding(layoutId = R.id.view_container)
    private View container;
    @ViewBinding(layoutId = R.id.iv_icon)
    private ImageView icon;
    @ViewBinding(layoutId = R.id.tv_content)
    private TextView titleText;
    @ViewBinding(layoutId = R.id.iv_arrow)
    private ImageView arrow;

    public TemplateClickableItem(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);
    }

    public void bind(
            Integer iconResId,
            String title,
            boolean hasBg,
            boolean hasArrow
    ) {
        // A null icon id hides the icon; any other value shows it with that resource.
        if (iconResId == null) {    // 标题:点击项目    功能:没有图标时隐藏图标
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(VISIBLE);
            icon.setImageResource(iconResId);
        }
        titleText.setText(title);
        // hasBg selects the clickable white drawable; otherwise a plain white color is used.
        if (hasBg) {
            container.setBackgroundResource(R.drawable.clickable_view_white_bg);
        } else {
            container.setBackgroundResource(R.color.white);
        }
        arrow.setVisibility(hasArrow ? VISIBLE : GONE);  // 标题:点击项目    功能:箭头的去留
    }

    // 功能:设置左右内边距
    public void setPadding(int paddingPixel) {
        // Pads only the inner container, using the same pixel value on the left and right and 0 on
        // the top and bottom. This one-argument method does not override View's four-argument
        // setPadding.
        container.setPadding(
                paddingPixel,
                0,
                paddingPixel,
                0
        );
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public void setValue(Object value) {

    }
}
