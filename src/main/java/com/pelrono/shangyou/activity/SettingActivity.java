/*
 * Settings screen that shows the app's version name and offers actions for changing the password,
 * opening the about page, checking for updates and logging out. The action methods are public and
 * take a View, the signature Android uses for handlers named in a layout's onClick. Logout asks
 * for confirmation first. It then calls the server through UserModel, and only after a success
 * does it log out of HuanXin and then the local account.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.ActivityUtil;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CustomDialog;
import com.pelrono.toolkit.util.DialogUtil;
import com.pelrono.toolkit.util.VersionUtil;
import com.umeng.update.UmengUpdateAgent;

/**
 * 
 * <p>Description: SettingActivity</p>
 */
public class SettingActivity extends TitleFragmentActivity {
	private TextView mTvVersionName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Shows the older group of entries and hides the main group in the same layout.
		findViewById(R.id.setting_older_entries).setVisibility(View.VISIBLE);
		findViewById(R.id.setting_main_entries).setVisibility(View.GONE);
		setTitle(R.string.title_setting);
		setTitleBarTheme(12, 8);
		mTvVersionName = (TextView)findViewById(R.id.setting_tv_version_name);
		// The version name is read from this app's own package.
		String vName = VersionUtil.getVersionName(this, getPackageName(), "0.0.1");
		mTvVersionName.setText(vName);
		
	}
	public void doModifyPwd(View v){
		ActivityUtil.launchActivity(this, ResetPasswordActivity.class);
	}
	public void doAbout(View v){
		ActivityUtil.launchActivity(this, AboutActivity.class);
	}
	public void doUpgrade(View v){
		// Asks the Umeng update agent to check for a new version right away.
		UmengUpdateAgent.forceUpdate(this);
	}
	public void doLogout(View v){
		// Only the confirm button ("退出") has a callback; cancel passes null and just closes the
		// dialog.
		CustomDialog.showDialog(this, "退出", "取消", null, "是否要退出登录?", new DialogUtil.DialogCallback() {
			
			@Override
			public void callback() {
				logout();
			}
		}, null);
	}
	private void logout(){
		// A fresh model and listener are created for each logout attempt.
		UserModel model = new UserModel(this);
		model.addResponseListener(new BaseModel.ResponseListener() {
			
			@Override
			public void onMessageCallBack(String actionName, Object resultObject) {
				// HuanXin is logged out before the account, and both happen only after the server
				// call succeeds.
				HuanXinManager.getInstance().logout();
				AccountManager.getInstance().LogOut(SettingActivity.this);
			}
			
			// Errors are ignored, so a failed server logout leaves the user logged in with no
			// message.
			@Override
			public void onErrorCallBack(String actionName, int errCode, String errInfo) {
				
			}
		});
		model.loginout();
	}
}
