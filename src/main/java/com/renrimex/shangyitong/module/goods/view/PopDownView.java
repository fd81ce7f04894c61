/*
 * Single-line text view used as the trigger of a drop-down. The filter bars call setTextAndColor
 * to show the chosen class name, in red while a class filter is active and in black otherwise.
 */
package com.renrimex.shangyitong.module.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

/**
 * 下拉选择的文本控件
 */
@ViewBinding(layoutId = R.layout.view_text_drop)
public class PopDownView extends BaseLayout {
    @ViewBinding(layoutId = R.id.tv_content)
    private TextView contentView;

    public PopDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextAndColor(String text, int colorResId) {
        contentView.setText(text);
        // colorResId is a color resource id, resolved through the resources here, not a raw color
        // value.
        contentView.setTextColor(getResources().getColor(colorResId));
    }
}
