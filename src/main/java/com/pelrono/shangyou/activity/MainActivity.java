package com.pelrono.shangyou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.AccountManager;
import com.pelrono.shangyou.SyApplication;
import com.pelrono.shangyou.databean.UserDataBean;
import com.pelrono.shangyou.fragment.HomeFragment;
import com.pelrono.shangyou.fragment.MessageMainFragment;
import com.pelrono.shangyou.fragment.MineFragment;
import com.pelrono.shangyou.fragment.ShoppingCarFragment;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.UserModel;
import com.pelrono.shangyou.util.huanxin.DemoHXSDKHelper;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.BaseFragmentActivity;
import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.util.CustomDialog;
import com.pelrono.toolkit.util.DialogUtil;
import com.pelrono.toolkit.util.ToastUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.viewpagerindicator.CustomTabPageIndicator;
import com.viewpagerindicator.IndicatorTabStateAdapter;

public class MainActivity extends BaseFragmentActivity implements BaseModel.ResponseListener, View.OnClickListener,
		EMEventListener, CustomTabPageIndicator.OnTabReselectedListener {
	private static final String TAG = "MainActivity";

	private long mExitTime;
	private UserModel mUserModel;
	private LinearLayout mWhButton;
	private LinearLayout mQgButton;
	private LinearLayout mGyButton;
	private Button mCloseButton;
	private ViewPager mViewPager;
	private CustomTabPageIndicator mIndicator;
	private String[] mLabels;
	private int[] mDrawableIds = { R.drawable.bottom_home_selector, R.drawable.bottom_buy_selector,
			R.drawable.bottom_news_selector, R.drawable.bottom_user_selector };
	private ImageView bottomImage;
	private TextView bottomName;
	private TextView unreadLabel;
	private Button bottomItem;
	private MessageMainFragment mMessageMainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// 设置底部文字
		mLabels = getResources().getStringArray(R.array.bottom_text);
		this.mViewPager = ((ViewPager) findViewById(R.id.view_pager));

		IndicatorTabStateAdapter adapter = new mainPageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);

		mIndicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setOnTabReselectedListener(this);
		bottomItem = (Button) findViewById(R.id.home_bottom_item);

		bottomItem.setOnClickListener(this);

		// 判断登录状态
		mAm = AccountManager.getInstance();

		if (mAm.isLoginOrJump(this)) {
			mUserModel = new UserModel(getBaseContext());
			mUserModel.addResponseListener(this);
			mUserModel.getUserInfo();
		}

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		String device_token = UmengRegistrar.getRegistrationId(this);

		Log.e(TAG, "====umeng device_token= " + device_token);
		PushAgent.getInstance(getBaseContext()).onAppStart();

		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.setUpdateCheckConfig(true);
		UmengUpdateAgent.update(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean hx_conflict = intent.getBooleanExtra("com.renrimex.shangyitong.intent.action.HX_CONFLICT", false);
		if (hx_conflict) {
			CustomDialog.showDialog(this, "知道啦", null, null, "您的账户在其他设备登录了，您被迫下线了", new DialogUtil.DialogCallback() {

				@Override
				public void callback() {
					UserModel model = new UserModel(MainActivity.this);
					model.addResponseListener(new BaseModel.ResponseListener() {
						
						@Override
						public void onMessageCallBack(String type, Object data) {
							//登出同时登出环信
							HuanXinManager.getInstance().logout();
							AccountManager.getInstance().LogOut(MainActivity.this);
						}
						
						@Override
						public void onErrorCallBack(String type, int errorCode, String desc) {
							
						}
					});
					model.loginout();
				}
			}, null);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断时间
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastUtil.showToast(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onMessageCallBack(String type, Object data) {
		if ("user/getUserInfo".equalsIgnoreCase(type)) {
			UserDataBean mb = (UserDataBean) data;
			Log.d(TAG, "return=" + mb.getReturnValue() + " error=" + mb.getError());
			mAm.setUserInfo(mb.getUserInfo());

		}
	}

	@Override
	public void onErrorCallBack(String type, int errorCode, String desc) {
		ToastUtil.showToast(getBaseContext(), "获取用户数据失败");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_bottom_item:
			initPopWindow();
			break;
		case R.id.productCircle02:
			intent.setClass(this, IssueProductActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 1);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 0);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.productCircle03:
			intent.setClass(this, IssueProductActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 2);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 0);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.productCircle01:
			intent.setClass(this, IssueProductActivity.class);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.GOODS_TYPE", 0);
			intent.putExtra("com.renrimex.shangyitong.intent.extra.ISSUE_PRODUCT_TYPE", 0);
			startActivity(intent);
			popupWindow.dismiss();
			break;
		case R.id.closeButton:
			popupWindow.dismiss();
			break;

		default:
			break;
		}

	}

	private PopupWindow popupWindow;

	private void initPopWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_home, null);
		mWhButton = (LinearLayout) contentView.findViewById(R.id.productCircle01);
		mQgButton = (LinearLayout) contentView.findViewById(R.id.productCircle02);
		mGyButton = (LinearLayout) contentView.findViewById(R.id.productCircle03);
		mCloseButton = (Button) contentView.findViewById(R.id.closeButton);
		mWhButton.setOnClickListener(this);
		mQgButton.setOnClickListener(this);
		mGyButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		if (popupWindow == null) {
			// 第一个参数内容试图，view对象；第二个参数宽度；第三个参数是高度
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setFocusable(true);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setContentView(contentView);
			popupWindow.setAnimationStyle(R.style.popuStyle);
			popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

		}
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
				popupWindow = null;
			}
		});
		popupWindow.update();
		// 更新popupwindow的状态
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// ==================以下是注册会话通知代码===============================
	@Override
	public void onEvent(EMNotifierEvent event) {
		Log.e("", "zly MainActivity onEvent接收到了");
		switch (event.getEvent()) {
		case EventNewMessage: {
			EMMessage message = (EMMessage) event.getData();
			String logStr = HuanXinManager.messageToSting(message);
			Log.d(TAG, "===>>>>huanxin message onEvent(MainActivity):  " + logStr);
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		}
		case EventOfflineMessage: {
			refreshUI();
			break;
		}
		case EventConversationListChanged: {
			refreshUI();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.pushActivity(this);

		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
				EMNotifierEvent.Event.EventConversationListChanged });
		updateUnreadLabel();
	}

	@Override
	protected void onPause() {
		EMChatManager.getInstance().unregisterEventListener(this);

		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);

		super.onPause();

	}

	private void refreshUI() {
		Log.d("", "zly MainActivity refreshUI");
		runOnUiThread(new Runnable() {
			public void run() {
				updateUnreadLabel();
				SyApplication.getInstance().sendBroadcast(new Intent("com.renrimex.shangyitong.intent.action.EW_MESSAGE"));
				if (mViewPager.getCurrentItem() == 2 && mMessageMainFragment!=null) {
					mMessageMainFragment.refresh();
				}

			}
		});

	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		// 设置未读消息总数
		if (unreadLabel != null) {
			int count = HuanXinManager.getInstance().getUnreadMsgCountTotal();
			if (count > 0) {
				unreadLabel.setVisibility(View.VISIBLE);
				String text = count + "";
				if (count > 99) {
					text = "99+";
					unreadLabel.setTextSize(9);
				} else {
					unreadLabel.setTextSize(10);
				}
				unreadLabel.setText(text);
			} else {
				unreadLabel.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onTabReselected(int itemIndex) {
	}

	private AccountManager mAm;

	private class mainPageAdapter extends IndicatorTabStateAdapter {
		public mainPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getTabCount() {
			return 5;
		}

		@Override
		public CustomTabPageIndicator.TabView getTabItem(int position) {
			View tabView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item, null);
			bottomImage = (ImageView) tabView.findViewById(R.id.bottom_image);
			bottomName = (TextView) tabView.findViewById(R.id.bottom_name);
			CustomTabPageIndicator.TabView tab = null;
			if (position == 2) {// 设置该button无点击效果
				tab = new CustomTabPageIndicator.TabView(MainActivity.this, "non_page_tab");
				tab.setBackgroundColor(Color.WHITE);
				tab.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			} 
			else {
				if (position > 2) {
					position--;
				}
				bottomImage.setImageResource(mDrawableIds[position]);
				bottomName.setText(mLabels[position]);
				tab = new CustomTabPageIndicator.TabView(MainActivity.this, position);
				tab.addTabView(tabView);
			}

			if (position == 2) {
				unreadLabel = (TextView) tabView.findViewById(R.id.unread_msg_image);
			}

			return tab;
		}

		public android.support.v4.app.Fragment getItem(int position) {
			android.support.v4.app.Fragment frag = null;
			switch (position) {
			case 0:
				HomeFragment home = new HomeFragment();
				frag = home;
				break;
			case 1:
				ShoppingCarFragment mine = new ShoppingCarFragment();
				frag = mine;
				break;
			case 2:
				if (mMessageMainFragment == null) {
					mMessageMainFragment = MessageMainFragment.newInstance(MainActivity.this);
				}
				frag = mMessageMainFragment;
				break;
			case 3:
				MineFragment more = new MineFragment();
				frag = more;
				break;
			default:
				frag = new HomeFragment();
			}
			return frag;
		};

		@Override
		public int getCount() {
			return 4;
		}
	}

}
