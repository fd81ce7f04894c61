/*
 * Opens the share-order layout through its ViewBinding annotation and only sets the page title;
 * onCreate adds nothing to the base class.
 */
package com.renrimex.shangyitong.module.order.activity;

import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;

@ViewBinding(layoutId = R.layout.activity_share_order)

public class ShareOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText("分享");

    }

}
