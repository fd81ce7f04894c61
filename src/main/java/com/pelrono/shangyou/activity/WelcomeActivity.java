/*
 * Launch screen: two seconds after each resume it checks network connectivity. If offline, it
 * shows a dialog offering system settings; otherwise it routes to EntranceActivity on first run or
 * when the version code changes, and to the home page through AccountManager in any other case.
 * onPause clears the pending delayed task, and each onResume schedules a new one, so coming back
 * from settings checks again. onStart loads local chat groups and conversations on a background
 * thread when the chat SDK reports a logged-in user.
 */
package com.pelrono.shangyou.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.pelrono.shangyou.util.huanxin.DemoHXSDKHelper;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.util.SharedPreferencesUtil;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.util.CustomDialog;
import com.pelrono.toolkit.util.DialogUtil;
import com.pelrono.toolkit.util.NetWorkStateUtil;
import com.pelrono.toolkit.util.VersionUtil;

/**
 * 进入前的欢迎页面
 * 
 * @ClassName: WelcomeActivity
 */
public class WelcomeActivity extends BaseFragmentActivity {

	private ImageView launchImg;
	/**
	 * A static reference to the most recently created instance, set in onCreate.
	 */
	public static WelcomeActivity activityThis;
	private Dialog mDialog;
	/**
	 * Created with the activity on the main thread, so posted tasks run on the UI thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		activityThis = this;
		initView();
	}

	/** 初始化 */
	public void initView() {
		launchImg = (ImageView) findViewById(R.id.launch_img);
	}

	/** 设置监听 */
	public void setListener() {
	}

	@Override
	public void onResume() {
		super.onResume();
		launch();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A null token removes every pending callback and message, including a scheduled launch,
		// so leaving within two seconds cancels routing.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new thread is started on each onStart so that loading from local storage does not
		// block the UI.
		new Thread(new Runnable() {
			public void run() {
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					// ** 免登陆情况 加载所有本地群和会话
					// 手动加载所有本地群
					EMGroupManager.getInstance().loadAllGroups();
					// 手动加载所有本地会话
					EMChatManager.getInstance().loadAllConversations();
					return;
				}
			}
		}).start();
	}

	// 延迟2秒后启动
	private void launch() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 检查网络连接
				if (NetWorkStateUtil
						.CheckNetWorkConnected(WelcomeActivity.this.getApplication())) {
					// The network is back, so any offline dialog from an earlier check is closed.
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				} else {
					// The dialog is built once and reused; later offline checks only show it again
					// if it is hidden.
					if (mDialog == null) {
						mDialog = CustomDialog.showDialog(WelcomeActivity.this, "去打开",
								"取消", "网络异常", "您没有连接网络，前去打开?",
								new DialogUtil.DialogCallback() {
									@Override
									public void callback() {
										// 设置网络
										Intent intent = new Intent(
												Settings.ACTION_SETTINGS);
										WelcomeActivity.this
												.startActivity(intent);
									}
								}, new DialogUtil.DialogCallback() {
									@Override
									public void callback() {
										// Declining to open settings closes the welcome screen.
										WelcomeActivity.this.finish();
									}
								});
					} else {
						if (!mDialog.isShowing()) {
							mDialog.show();
						}
					}
					// Stops routing; the next onResume, for example after returning from settings,
					// schedules another check.
					return;
				}

				// 第一次运行
				int versionCode = VersionUtil
						.getVersionCode(getApplicationContext(),
								"com.renrimex.shangyitong", 0);
				// A stored 0 means no version was ever recorded; a mismatch such as stored 3
				// against installed 4 also leads to EntranceActivity.
				if (SharedPreferencesUtil.getSPData(WelcomeActivity.this,
						"com.renrimex.shangyitong_version_code", 0) == 0
						|| SharedPreferencesUtil.getSPData(
								WelcomeActivity.this,
								"com.renrimex.shangyitong_version_code", 0) != versionCode) {
					Intent mIntent = new Intent();
					mIntent.setClass(WelcomeActivity.this,
							EntranceActivity.class);
					startActivity(mIntent);
					finish();
				} else {
					AccountManager am = AccountManager.getInstance();
					// The welcome activity is passed in so that launchHomePage can start the next
					// screen from it.
					am.launchHomePage(WelcomeActivity.this);
				}
			}
		}, 2000);
	}
}
