/*
 * Full-width filler strip in the default background colour, with its height taken from the
 * group_spacing dimension.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

/**
 * 间隔条
 */

public class SpacerView extends BaseLayout {
    public SpacerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float height = ViewUtils.getDimensionDp(R.dimen.group_spacing);
        // The dimension is read in dp and converted to pixels because LayoutParams take pixel
        // sizes; the LinearLayout params fit a LinearLayout parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(height));
        setBackgroundResource(R.color.default_bg);
        setLayoutParams(lp);
    }

    public void setHeight(float height) {
        ViewUtils.setHeightDp(this, height);
    }
}
