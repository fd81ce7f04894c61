/*
 * Bill detail screen that inflates its layout through the ViewBinding annotation; onCreate adds
 * nothing beyond the base activity's setup.
 */
package com.renrimex.shangyitong.module.bill.activity;

import android.os.Bundle;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.common.BaseActivity;

@ViewBinding(layoutId = R.layout.activity_bill_detail)
public class BillDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
