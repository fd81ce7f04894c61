/*
 * A custom layout whose only behaviour is to inflate view_my_header through the ViewBinding
 * annotation and the BaseLayout superclass.
 */
package com.renrimex.shangyitong.module.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseLayout;

@ViewBinding(layoutId = R.layout.view_my_header)
public class MyHeaderView extends BaseLayout {

	public MyHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
