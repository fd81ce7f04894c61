/*
 * Hosts a tabbed ViewPager of goods lists for one goods type, taken from the launching intent.
 * Each tab is built by ViewPagerAdapter as a MyGoodsListFragment that receives the activity's type
 * plus a per-tab status. CustomTabPageIndicator draws the tabs from the adapter's labels. The
 * title-bar right button opens IssueProductActivity for the same goods type.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.fragment.MyGoodsListFragment;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.viewpagerindicator.CustomTabPageIndicator;
import com.viewpagerindicator.IndicatorTabStateAdapter;

/**
 * 我的商品列表
 */
public class MyGoodsListActivity extends TitleFragmentActivity implements View.OnClickListener{
	private CustomTabPageIndicator mIndicator;
	private ViewPager mPager;
	private String[] mLabels;
	private int mGoodsType; //商品类型 1：求购 2：供应 0:朋友圈
	/**
	 * Status value for each tab, indexed by tab position. It must have at least as many entries as
	 * the my_goods_tabs label array, because getItem indexes it with positions up to getCount() -
	 * 1.
	 */
	private int[] mGoodsStatusArry = {1, 0, 2};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_goods_list);
		setTitleBarTheme(12, 1);
		setTitleRightText(R.string.text_add_goods);
		setTitleRightTextColor(getResources().getColor(R.color.color_oc1));
		setTitleRightViewListener(this);
		mGoodsType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
		// Types outside 0 to 2 match no case, so no title is set.
		switch(mGoodsType){
		case 0:
			setTitle(getString(R.string.title_my_goods_poop));
			break;
		case 1:
			setTitle(getString(R.string.title_my_goods_purcharse));
			break;
		case 2:
			setTitle(getString(R.string.title_my_goods_supply));
			break;
		}
		// The labels must be loaded before the adapter is attached to the pager, since getCount
		// and getTabItem read them.
		mLabels = getResources().getStringArray(R.array.my_goods_tabs);
		IndicatorTabStateAdapter mAdapterFragment = new ViewPagerAdapter(
				getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mAdapterFragment);
		mIndicator = (CustomTabPageIndicator) findViewById(R.id.tab_indicator);
		mIndicator.setViewPager(mPager);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.titlebar_right_layout:
			Intent intent = new Intent(MyGoodsListActivity.this, IssueProductActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", mGoodsType);
			// Issue-product type 0 is passed as a fixed value; the goods type is carried over from
			// this screen.
			intent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 0);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	public class ViewPagerAdapter extends IndicatorTabStateAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			// A new fragment is created per position; for example, position 1 yields a fragment
			// for this goods type with status 0.
			return MyGoodsListFragment.newInstance(MyGoodsListActivity.this,mGoodsType,mGoodsStatusArry[position]);
		}

		@Override
		public int getCount() {
			return mLabels.length;
		}

		@Override
		public CustomTabPageIndicator.TabView getTabItem(int position) {

			// A fresh tab layout is inflated for each position and wrapped in a TabView carrying
			// that position, so the indicator can map tab taps to pages.
			View view = LayoutInflater.from(MyGoodsListActivity.this).inflate(
					R.layout.tab_indicator_my_goods_list, null);
			TextView tabName = (TextView) view.findViewById(R.id.tab_name);
			tabName.setText(mLabels[position]);
			CustomTabPageIndicator.TabView tabView = new CustomTabPageIndicator.TabView(MyGoodsListActivity.this,position);
			tabView.addTabView(view);
			return tabView;
		}

		@Override
		public int getTabCount() {
			return getCount();
		}

	}
}
