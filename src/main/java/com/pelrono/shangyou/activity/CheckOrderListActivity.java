/*
 * Shows the order confirmation screen by hosting a CheckOrderListFragment built from the BUY_ITEMS
 * list and the operation type passed in the intent.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.BuyItemsBean;
import com.pelrono.shangyou.fragment.CheckOrderListFragment;
import com.pelrono.toolkit.activity.TitleFragmentActivity;

import java.util.ArrayList;

public class CheckOrderListActivity extends TitleFragmentActivity implements View.OnClickListener
{
    private int mGoodsId;
    private int mCount;
    private String mFriendID;
    private int mOperationType;

    /**
     * Static, so it is shared by all instances; each onCreate replaces it with the list from the
     * intent.
     */
    private static ArrayList<BuyItemsBean> buyItemsList = new ArrayList<BuyItemsBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_check_order_list);
	setTitleBarTheme(12, 1);
	setTitle("确认订单");
	
	buyItemsList = (ArrayList<BuyItemsBean>) getIntent().getSerializableExtra("com.renrimex.shangyitong.intent.action.BUY_ITEMS");
	// Defaults to 0 when the extra is missing and is passed on to the fragment unchanged.
	mOperationType  = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.OPERATION_TYPE", 0);

	// After a rotation the retained fragment comes back by itself.
	if (savedInstanceState == null) {
	    FragmentManager fragmentManager = getSupportFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    CheckOrderListFragment checkOrderListFragment = CheckOrderListFragment.newInstance(this, buyItemsList,mOperationType);
	    fragmentTransaction.add(R.id.fragment_container, checkOrderListFragment);
	    fragmentTransaction.commit();
	}
    }
    
    @Override
    public void onClick(View v)
    {
	// The view ID is read, but no click is handled.
	v.getId();
    }
}
