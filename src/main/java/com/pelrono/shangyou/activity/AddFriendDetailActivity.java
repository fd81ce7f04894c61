/*
 * Shows another user's profile and lets the current user accept them as a friend. onCreate reads
 * the friend ID and type from the intent, then asks UserModel for that user's info; the reply
 * arrives in onMessageCallBack, which stores mUserInfo and fills the views. Tapping agree sends
 * friend/addAsFriend through FriendModel, and its success reply notifies HuanXin, shows a toast,
 * returns RESULT_OK and closes. Both models report to this activity as listener, so replies are
 * told apart by their action string.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.shangyou.databean.UserBean;
import com.pelrono.shangyou.databean.UserDataBean;
import com.pelrono.shangyou.db.DBHelper;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.view.CircularImageView;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

public class AddFriendDetailActivity extends TitleFragmentActivity implements BaseModel.ResponseListener {
	
	private String mFriendId;
	private int mFriendType;
	
	private UserBean mUserInfo;
	
	private TextView mTvRealName;
	private TextView mTvNickName;
	private TextView mTvRange;
	private TextView mTvArea;
	private TextView mTvAddrDetail;
	private TextView mTvAppId;
	private CircularImageView mImage;

	private UserModel mUserModel;
	private FriendModel mFriendModel;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_detail);
        mFriendId = getIntent().getStringExtra("com.renrimex.shangyitong.intent.extra.FRIEND_ID");
        int friendType = getIntent().getIntExtra("com.renrimex.shangyitong.intent.extra.FRIEND_TYPE", 0);
        // The stored type is the opposite of the one received: an extra of 0, or a missing extra,
        // which defaults to 0, becomes 1, and any other value, such as 1 or 2, becomes 0.
        mFriendType = friendType == 0 ? 1 : 0;
        if(CommonTextUtils.isEmpty(mFriendId)) {
        	ToastUtil.showToast(this, "获取用户信息失败");
        	this.finish();
        }
        
        setTitle(R.string.title_add_friend_detail);
        setTitleBarTheme(12, 8);
        
        
        mTvNickName = (TextView)findViewById(R.id.add_friend_detail_tv_nickname);
        mTvRange = (TextView)findViewById(R.id.add_friend_detail_tv_operating_range);
        mTvArea = (TextView)findViewById(R.id.add_friend_detail_tv_operating_area);
        mTvAddrDetail = (TextView)findViewById(R.id.add_friend_detail_tv_detail_addr);
        mTvAppId = (TextView)findViewById(R.id.add_friend_detail_tv_app_id);
        mImage = (CircularImageView)findViewById(R.id.add_friend_detail_civ_header);
        mTvRealName = (TextView) findViewById(R.id.add_friend_detail_tv_real_name);
        
		mFriendModel = new FriendModel(this);
		mFriendModel.addResponseListener(this);
		
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		
		// Asynchronous; mUserInfo stays null until the getUserInfo reply arrives, which is why
		// doAgreeFriend checks it.
		mUserModel.getUserInfo(mFriendId);
    }

    /**
     * 显示好友信息
     */
    private void displayFriendInfo() {
		// Called only after mUserInfo is set from the reply. The head picture value is passed to
		// OSSManager to build the download URL; with no picture the view keeps the image from the
		// layout.
		if(!CommonTextUtils.isEmpty(mUserInfo.getHeadPicture())) {
			String imgUrl = OSSManager.getInstance().getImageDownloadUrl(CommonTextUtils.getHumanString(mUserInfo.getHeadPicture()));
			ImageLoader.getInstance().displayImage(imgUrl, mImage);
		}
		
		mTvNickName.setText(getString(R.string.friend_detail_format_nickname, CommonTextUtils.getHumanString(mUserInfo.getName())));
		mTvAppId.setText(getString(R.string.friend_detail_format_shangyou_id, CommonTextUtils.getHumanString(mUserInfo.getMobilePhone())));
		
		String industrys = getIndustryTypesStr(mUserInfo);
		mTvRange.setText(industrys);
		
		String areaName = getAreaFullName(mUserInfo);
		mTvArea.setText(areaName);
		
		mTvAddrDetail.setText(CommonTextUtils.getHumanString(mUserInfo.getDeliveryAddress()));
		
		// Only the authenticated case changes the label; otherwise it keeps the look defined in
		// the layout.
		boolean flag_tmp_real = BaseModel.formatBoolean(mUserInfo.getIsAuthenticated());
		if(flag_tmp_real) {
			// 已通过认证
			mTvRealName.setTextColor(getResources().getColor(R.color.color_oc1));
			mTvRealName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select03_icon, 0, 0, 0);
			mTvRealName.setText(R.string.friend_detail_flag_real_name);
		}
    }
    
    public void doAgreeFriend(View v) {
    	// Does nothing until the user info has loaded, so a request is never sent for a profile
    	// that has not been shown.
    	if(mUserInfo == null) {
    		return;
    	}
    	mFriendModel.addAsFriend(mFriendType, mFriendId);
    }
    
    public void doIgnorFriend(View ignoreFriendBtn)
    {
    }
    
    /**
	 * 获得经营范围字符串
	 * 
	 * @param bean
	 * @return
	 */
	private String getIndustryTypesStr(UserBean bean) {
		// Joins the industry names, each followed by one space: two industries A and B give "A B
		// ", and null or empty types give an empty string.
		StringBuilder sb = new StringBuilder();
		ArrayList<IndustryBean> types = bean.getIndustryTypes();
		if (types != null && types.size() > 0) {
			for (IndustryBean b : types) {
				sb.append(b.getName() + " ");// 空格
			}
		}

		return sb.toString();
	}

	/**
	 * 获取地区全称
	 * 
	 * @param bean
	 * @return
	 */
	private String getAreaFullName(UserBean bean) {
		// The area ID is resolved to its full name through the local area database.
		DBHelper<AreaBean> dbHelper = new DBHelper<AreaBean>(this);
		return dbHelper.getAreaFullName(bean.getAreaId());
	}

	@Override
	public void onMessageCallBack(String action, Object data) {
		disMissMyDialog();
		// Action names are compared ignoring case; any other action only closes the dialog.
		if("user/getUserInfo".equalsIgnoreCase(action)) {
			UserDataBean mb = (UserDataBean)data;
			mUserInfo = mb.getUserInfo();
			displayFriendInfo();
		}
		else if("friend/addAsFriend".equalsIgnoreCase(action)) {
			// 给环信发送通知
			String toName = SytUtil.getUserDisplayName(mUserInfo);
			String toMobilePhone = CommonTextUtils.getHumanString(mUserInfo.getMobilePhone());
			String toHeaderPicture = CommonTextUtils.getHumanString(mUserInfo.getHeadPicture());
			HuanXinManager.getInstance().addFriendResponseAgree(this, mFriendId, mFriendType, toName, toMobilePhone, toHeaderPicture);
			ToastUtil.showToast(this, getString(R.string.toast_add_friend_sucess));
			// RESULT_OK tells the calling screen that the friend was added.
			this.setResult(RESULT_OK);
			finish();//返回之前界面
		}
	}

	@Override
	public void onErrorCallBack(String action, int errorCode, String desc) {
		// Errors only close the progress dialog; the screen stays open with whatever it already
		// shows.
		disMissMyDialog();
	}
	
}
