/*
 * A custom layout whose only behaviour is to inflate view_prints through the ViewBinding
 * annotation and the BaseLayout superclass.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_prints)
public class PrintsView extends BaseLayout {
    public PrintsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
