/*
 * Lists orders as swipeable tabs, for one friend when a FriendBean is passed and otherwise by
 * friend type alone. onCreate reads the type and the optional friend from the intent, builds the
 * title, and binds a ViewPager to a tab indicator through ViewPagerAdapter. Each tab's fragment
 * gets the friend type, the friend id and the status mapped to that tab.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.fragment.OrderListFragment;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.viewpagerindicator.CustomTabPageIndicator;
import com.viewpagerindicator.IndicatorTabStateAdapter;

public class OrderListActivity extends TitleFragmentActivity implements View.OnClickListener {

	private String[] mLabels;
	private ViewPager mPager;
	private CustomTabPageIndicator mIndicator;
	private int mFriendType;
	/**
	 * Stays empty when no FriendBean is passed, so fragments receive "" rather than null.
	 */
	private String mFriendId = "";
	private FriendBean mFriendBean;
	
	/**
	 * Maps a tab index to an order status, for example tab 0 to 1 and tab 2 to 3.
	 */
	private int[] mOrderStatusArry = {1, 2, 3,};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		setTitleBarTheme(12, 1);
		mFriendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
		mFriendBean = (FriendBean) getIntent().getSerializableExtra("com.renrimex.shangyitong.intent.extra.FRIEND_OBJ");
		String title;
		if(mFriendBean != null) {
			mFriendId = mFriendBean.getFriendId();
			title = SytUtil.getFriendDisplayNameInList(mFriendBean);
		} else {
			// Without a friend object, the title uses a fixed label: one for type 0 and another
			// for any other type.
			if(mFriendType == 0) {
				title = "供应商";
			} else {
				title = "客户";
			}
		}
		title = getString(R.string.title_order_format, title);
		setTitle(title);
		mLabels = getResources().getStringArray(R.array.order_tab_label);
		IndicatorTabStateAdapter mAdapterFragment = new ViewPagerAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapterFragment);
		mIndicator = (CustomTabPageIndicator) findViewById(R.id.tab_indicator);
		mIndicator.setViewPager(mPager);
	}
	
	public class ViewPagerAdapter extends IndicatorTabStateAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position indexes mOrderStatusArry, so position 1 builds a fragment for status 2.
			return OrderListFragment.newInstance(OrderListActivity.this, mFriendType, mFriendId, mOrderStatusArry[position]);
		}

		@Override
		public int getCount() {
			// The tab count comes from the label array, not from the status array.
			return mLabels.length;
		}

		@Override
		public CustomTabPageIndicator.TabView getTabItem(int position) {
			View view = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.tab_indicator_my_goods_list, null);
			TextView tabName = (TextView) view.findViewById(R.id.tab_name);
			tabName.setText(mLabels[position]);
			// Wraps the inflated label layout in a TabView that carries its position.
			CustomTabPageIndicator.TabView tabView = new CustomTabPageIndicator.TabView(OrderListActivity.this, position);
			tabView.addTabView(view);
			return tabView;
		}

		@Override
		public int getTabCount() {
			return getCount();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
}
