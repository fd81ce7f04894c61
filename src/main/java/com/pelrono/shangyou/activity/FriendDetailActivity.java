/*
 * Shows a contact's details, passed in as a serialized FriendBean extra, and lets the user change
 * the note name. onCreate reads the bean and finishes if it is absent; otherwise it binds the
 * views and fills them through displayFriendInfo, which runs again when the model reports a
 * user-info reply. doModifyNoteName opens the editor with the bean. onActivityResult writes the
 * returned note name into the bean and refreshes only the note-name text and its label. Every step
 * reads the shared mFriendBean, so it must be set before any view method runs.
 */
package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.shangyou.db.DBHelper;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.view.CircularImageView;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

/**
 * 联系人详情页
 */
public class FriendDetailActivity extends TitleFragmentActivity implements
		BaseModel.ResponseListener {

	/**
	 * 请求码：修改备注名字
	 */
	private final static int REQUEST_CODE_MOD_NOTE_NAME = 0x101;
	private FriendBean mFriendBean;
	private FriendModel mFriendModel;

	private TextView mTvNickName;
	private TextView mTvRange;
	private TextView mTvArea;
	private TextView mTvAddrDetail;
	private TextView mTvNoteName;
	private TextView mTvAppId;
	private TextView mTvRealName;
	private TextView mTvNoteNameLabel;
	private CircularImageView mImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_friend_detail);

		setTitle(R.string.title_friend_detail);

		setTitleBarTheme(12, 8);
		
		mFriendBean = (FriendBean) getIntent().getSerializableExtra(
				"com.renrimex.shangyitong.intent.extra.FRIEND_OBJ");

		// Without the bean every display step would dereference null, so the activity shows a
		// toast and finishes before binding views; in that case the model is never created either.
		if (mFriendBean == null) {
			ToastUtil.showToast(this, "没有信息传入");
			finish();
		} else {
			mTvNickName = (TextView) findViewById(R.id.friend_detail_tv_nickname);
			mTvRange = (TextView) findViewById(R.id.friend_detail_tv_operating_range);
			mTvArea = (TextView) findViewById(R.id.friend_detail_tv_operating_area);
			mTvAddrDetail = (TextView) findViewById(R.id.friend_detail_tv_detail_addr);
			mTvAppId = (TextView) findViewById(R.id.friend_detail_tv_app_id);
			mImage = (CircularImageView) findViewById(R.id.friend_detail_civ_header);
			mTvNoteName = (TextView) findViewById(R.id.friend_detail_tv_note_name);
			mTvRealName = (TextView) findViewById(R.id.friend_detail_tv_real_name);
			mTvNoteNameLabel = (TextView) findViewById(R.id.friend_detail_tv_lable_note_name);

			displayFriendInfo();

			mFriendModel = new FriendModel(this);
			// Registering this activity routes model replies to onMessageCallBack and
			// onErrorCallBack below.
			mFriendModel.addResponseListener(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void displayFriendInfo() {

		// 头像显示
		if (!CommonTextUtils.isEmpty(mFriendBean.getHeadPicture())) {
			String imgUrl = OSSManager.getInstance().getImageDownloadUrl(
					CommonTextUtils.getHumanString(mFriendBean.getHeadPicture()));
			ImageLoader.getInstance().displayImage(imgUrl, mImage);
		}

		// 昵称显示
		mTvNickName.setText(getString(R.string.friend_detail_format_nickname,
				CommonTextUtils.getHumanString(mFriendBean.getName())));

		// 商友号（手机号）显示
		mTvAppId.setText(getString(R.string.friend_detail_format_shangyou_id,
				CommonTextUtils.getHumanString(mFriendBean.getMobilePhone())));

		// 好友的行业显示
		String industrys = getIndustryTypesStr(mFriendBean);
		mTvRange.setText(industrys);

		// 地区
		String areaName = getAreaFullName(mFriendBean);
		mTvArea.setText(areaName);

		// 好友详细地址
		mTvAddrDetail.setText(CommonTextUtils.getHumanString(mFriendBean
				.getDeliveryAddress()));

		// 备注名显示
		mTvNoteName.setText(CommonTextUtils.getHumanString(mFriendBean
				.getNoteName()));
		
		// The label switches between the set and unset wording depending on whether a note name
		// exists; onActivityResult repeats this check so label and text stay in step after an
		// edit.
		if (!CommonTextUtils.isEmpty(mFriendBean.getNoteName())) {
			mTvNoteNameLabel.setText(R.string.friend_detail_label_notename);
		} else {
			mTvNoteNameLabel.setText(R.string.friend_detail_label_notename_unset);
		}

		// 实名标记
		boolean flag_tmp_real = true;

		if (flag_tmp_real) {
			mTvRealName.setTextColor(getResources().getColor(
					R.color.color_oc1));
			mTvRealName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.select03_icon, 0, 0, 0);
			mTvRealName.setText(R.string.friend_detail_flag_real_name);
		}
	}

	/**
	 * 修改备注按钮
	 */
	public void doModifyNoteName(View v) {
		// 进入修改备注名的activity
		Intent i = new Intent(this, EditCommonActivity.class);
		// Edit type 3 and the bean tell the editor what to edit, and the request code lets
		// onActivityResult recognise the reply.
		i.putExtra("com.renrimex.shangyitong.intent.extra.EDIT_TYPE", 3);
		i.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_OBJ", mFriendBean);
		startActivityForResult(i, REQUEST_CODE_MOD_NOTE_NAME);
	}

	/**
	 * 删除好友
	 */
	public void doFriendDel(View v) {

	}

	/**
	 * 以字符串形式获取所有的行业名称
	 */
	private String getIndustryTypesStr(FriendBean bean) {
		StringBuilder sb = new StringBuilder();

		ArrayList<IndustryBean> types = bean.getIndustryTypes();
		// Each industry name is followed by one space, so industries A and B give "A B " with a
		// trailing space; a null or empty list gives an empty string.
		if (types != null && types.size() > 0) {
			for (IndustryBean b : types) {
				sb.append(b.getName() + " ");
			}
		}

		return sb.toString();
	}
	
	/**获取地区全称
	 * @param friendBean
	 * @return
	 */
	private String getAreaFullName(FriendBean friendBean){
		// The full name is looked up in the local database by the friend's area id, with a new
		// helper built on each call.
		DBHelper db = new DBHelper(this);
		String fullName =db.getAreaFullName(friendBean.getAreaId());
		return fullName;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed edits leave the bean and the views unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_CODE_MOD_NOTE_NAME) {
			String note = data.getStringExtra(
					"com.renrimex.shangyitong.intent.extra.NOTE_NAME");

			// The bean is updated first so later reads of mFriendBean, including a redraw, see the
			// new note name.
			mFriendBean.setNoteName(note);
			mTvNoteName.setText(CommonTextUtils.getHumanString(mFriendBean
					.getNoteName()));
			
			if (!CommonTextUtils.isEmpty(mFriendBean.getNoteName())) {
				mTvNoteNameLabel.setText(R.string.friend_detail_label_notename);
			} else {
				mTvNoteNameLabel.setText(R.string.friend_detail_label_notename_unset);
			}
		}
	}

	@Override
	public void onMessageCallBack(String type, Object data) {
		if ("user/modifyUserInfo".equals(type)) {
			ToastUtil.showToast(getBaseContext(),
					getString(R.string.common_edit_msg_save_scuess));
		} else if ("user/getUserInfo".equals(type)) {
			disMissMyDialog();
			// A user-info reply closes the progress dialog and redraws every field from
			// mFriendBean.
			displayFriendInfo();
		}
	}

	@Override
	public void onErrorCallBack(String type, int errorCode, String desc) {
		// Errors only close the dialog, so the shown data stays as it was.
		disMissMyDialog();
	}
}
