/*
 * A composite LinearLayout that inflates a banner layout holding a MyImgScroll pager and an
 * indicator row, then fills them from a BannerAdsListBean. The constructors run init, which
 * inflates the layout and attaches it at full size. loadData then swaps in the new ad list, and
 * refreshUI starts the scroller with 15000, the indicator layout and the item count before it
 * installs an ImagePagerAdapter over the same list.
 */
package com.pelrono.shangyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.adapter.ImagePagerAdapter;
import com.pelrono.shangyou.databean.BannerAdsBean;
import com.pelrono.shangyou.databean.BannerAdsListBean;

import java.util.ArrayList;

public class BannerView extends LinearLayout
{
	Context mContext;
	private MyImgScroll adImagePagerView;
	private ArrayList<BannerAdsBean> list = new ArrayList<BannerAdsBean>();
	LinearLayout ovalLayout;

	public BannerView(Context context)
	{
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		// Runs during construction, so the pager and indicator fields are set before any loadData
		// call can use them.
		init();
	}

	protected void init()
	{
		setDrawingCacheEnabled(true);
		setAlwaysDrawnWithCacheEnabled(true);

		View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_view, null);
		adImagePagerView = (MyImgScroll) view.findViewById(R.id.ipv_indexpage);
		ovalLayout = (LinearLayout) view.findViewById(R.id.ipb_indexpage);

		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	public void loadData(BannerAdsListBean bannerAdsList){
		// getBannerAds may give null, and refreshUI then leaves the pager untouched.
		this.list = bannerAdsList.getBannerAds();
		refreshUI();
	}

	protected void refreshUI()
	{
		if (list != null)
		{
			int index = list.size();
			// The scroller is started before the adapter is attached; index is the ad count, e.g.
			// 4 for four ads.
			adImagePagerView.start(getContext(), 15 * 1000, ovalLayout, index);
			ImagePagerAdapter pAdapter = new ImagePagerAdapter(getContext(), list);
			adImagePagerView.setAdapter(pAdapter);
		}
	}
}
