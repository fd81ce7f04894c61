/*
 * Shows the signed-in user's avatar and display name under a transparent title bar, and offers
 * three buttons that each open MyGoodsListActivity with a different integer GOODS_TYPE extra.
 * onCreate binds the views and registers this activity as the single click listener for all three
 * buttons. It then fills the header once from AccountManager's current user. Nothing here
 * refreshes the header later.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.view.TitleBarView;

public class MyExhibitionRoomActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button mBtnPoop;
	private Button mBtnSupply;
	private Button mBtnPurchase;
	private TitleBarView mTitleBarView;

	private TextView mTvName;
	private ImageView mIvHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_exhibition_room);
		mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
		
		mTitleBarView.setCenterText(R.string.title_my_zt);
		mTitleBarView.setTitleTheame(2, 1, 0);
		// The transparent background, white title colour and white back icon are set together, so
		// the title bar sits over the layout behind it.
		mTitleBarView.setBackgroundResource(com.pelrono.toolkit.R.color.transparent);
		mTitleBarView.setCenterTextColor(getResources().getColor(R.color.color_wc1));
		mTitleBarView.setLeftIcon(R.drawable.btn_back_white);
		// The back icon only finishes this activity, returning to whatever started it.
		mTitleBarView.setLeftViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		mBtnPoop = (Button) findViewById(R.id.my_zt_btn_poop);
		mBtnSupply = (Button) findViewById(R.id.my_zt_btn_supplly);
		mBtnPurchase = (Button) findViewById(R.id.my_zt_btn_purchase);

		mTvName = (TextView) findViewById(R.id.header_tv_name);
		mIvHeader = (ImageView) findViewById(R.id.header_civ_img);

		// All three buttons share this listener, and onClick tells them apart by view id.
		mBtnPoop.setOnClickListener(this);
		mBtnSupply.setOnClickListener(this);
		mBtnPurchase.setOnClickListener(this);

		// This must run after the findViewById calls, because it writes into mIvHeader and
		// mTvName.
		displayUserInfo();

	}

	private void displayUserInfo() {
		AccountManager am = AccountManager.getInstance();
		UserBean ub = am.getUserInfo();

		// The avatar is loaded only when the user has a head picture; otherwise the image view
		// keeps what the layout gives it. The stored value goes through OSSManager to become a
		// download URL, and ImageLoader then fetches it into the view.
		if (!CommonTextUtils.isEmpty(ub.getHeadPicture())) {
			String imgUrl = OSSManager.getInstance().getImageDownloadUrl(CommonTextUtils.getHumanString(ub.getHeadPicture()));
			ImageLoader.getInstance().displayImage(imgUrl, mIvHeader);
		}

		String nickName = SytUtil.getUserDisplayName(ub);
		mTvName.setText(nickName);
	}

	@Override
	public void onClick(View v) {
		// Each click gets a new intent. The supply button sends GOODS_TYPE 2, the poop button
		// sends 0 and the purchase button sends 1. A click on any other view falls through without
		// starting anything.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_zt_btn_supplly:
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
			intent.setClass(this, MyGoodsListActivity.class);
			startActivity(intent);
			break;
		case R.id.my_zt_btn_poop:
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
			intent.setClass(this, MyGoodsListActivity.class);
			startActivity(intent);
			break;
		case R.id.my_zt_btn_purchase:
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 1);
			intent.setClass(this, MyGoodsListActivity.class);
			startActivity(intent);
			break;
		}
	}
}
