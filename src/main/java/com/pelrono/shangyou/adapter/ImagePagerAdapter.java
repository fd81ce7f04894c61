/*
 * Builds one centre-cropped ImageView per banner ad. The ad's picture is loaded from its OSS
 * download URL, and tapping it opens the ad in WebBrowserActivity when the ad has a url. Each page
 * object is the view itself, which is why isViewFromObject compares by identity and destroyItem
 * removes that view.
 */
package com.pelrono.shangyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.activity.WebBrowserActivity;
import com.pelrono.shangyou.databean.BannerAdsBean;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.util.CommonTextUtils;

import java.util.ArrayList;

/**
 * Banner pages: one picture per ad; tapping an ad with a page opens it in WebBrowserActivity.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final ArrayList<BannerAdsBean> mList;

	public ImagePagerAdapter(Context context, ArrayList<BannerAdsBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final BannerAdsBean bean = mList.get(position);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String picture = CommonTextUtils.getHumanString(bean.getPicture());
		if (!CommonTextUtils.isEmpty(picture)) {
			ImageLoader.getInstance().displayImage(OSSManager.getInstance().getImageDownloadUrl(picture), iv);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ads with an empty url ignore taps.
				if (CommonTextUtils.isEmpty(bean.getUrl())) {
					return;
				}
				Intent intent = new Intent(mContext, WebBrowserActivity.class);
				// The whole ad is passed as a Serializable extra.
				intent.putExtra("com.renrimex.shangyitong.intent.extra.AD_OBJ", bean);
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				if (!(mContext instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				mContext.startActivity(intent);
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
