/*
 * Waiting indicator bound to view_waiting that adds no behaviour of its own beyond what BaseLayout
 * does with the bound layout during initialization.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_waiting)
public class WaitingView extends BaseLayout{
    @Override
    protected void onInit() {
        super.onInit();
    }

    public WaitingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
