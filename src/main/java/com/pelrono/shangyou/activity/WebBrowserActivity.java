/*
 * Shows a banner ad's page in a WebView, using the BannerAdsBean passed in the intent. Ad type 0
 * or 1 adds right-side title text whose tap sends a friend request of type 0 or 1 through
 * HuanXinManager to the ad's user id. Type 2 uses a different title bar theme and sets no right
 * text. The WebView runs JavaScript, keeps link navigation inside itself and prefers cached
 * content.
 */
package com.pelrono.shangyou.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrimex.shangyitong.R;
import com.pelrono.shangyou.databean.BannerAdsBean;
import com.pelrono.shangyou.util.huanxin.HuanXinManager;
import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.ToastUtil;

public class WebBrowserActivity extends TitleFragmentActivity {

	private static final String TAG = "WebBrowserActivity";

	private WebView mWebView;
	private String url;

	private int adType;
	private BannerAdsBean mBannerAdsBean;
	/**
	 * Sent as the friend request type; it stays 0 unless the ad type is 1.
	 */
	private int mFriendType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);

		// The extra is dereferenced at once, so the caller must supply it; the URL and ad type are
		// both read from it.
		mBannerAdsBean = (BannerAdsBean) getIntent().getSerializableExtra("com.renrimex.shangyitong.intent.extra.AD_OBJ");
		url = CommonTextUtils.getHumanString(mBannerAdsBean.getUrl());
		adType = mBannerAdsBean.getAdType();

		// The ad type picks both the title bar layout and which friend request type the right-side
		// action sends.
		switch (adType) {
		case 0:
			setTitleBarTheme(12, 1, 1);
			setTitleRightText("加为供应商");
			mFriendType = 0;
			break;
		case 1:
			setTitleBarTheme(12, 1, 1);
			setTitleRightText("加为客户");
			mFriendType = 1;
			break;
		case 2:
			setTitleBarTheme(12, 1, 0);
			break;
		default:
			break;
		}

		setTitle(getResources().getString(com.pelrono.toolkit.R.string.app_name));

		setTitleRightViewListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no ad user id there is no one to add, so it shows an error toast and sends
				// no request.
				if (CommonTextUtils.isEmpty(mBannerAdsBean.getAdUserId())) {
					ToastUtil.showToast(WebBrowserActivity.this,
							getString(R.string.toast_add_friend_error1));
				} else {
					String toName = mBannerAdsBean.getAdUserId();
					// Only the user id is known here, so the mobile number and header picture are
					// sent as empty strings.
					String toMobilePhone = "";
					String toHeaderPicture = "";
					HuanXinManager.getInstance().addFriendRequest(
							WebBrowserActivity.this,
							CommonTextUtils.getHumanString(mBannerAdsBean.getAdUserId()),
							mFriendType, toName, toMobilePhone, toHeaderPicture);
					// Disabling and greying the view stops repeat requests for as long as this
					// screen is open.
					v.setEnabled(false);
					setTitleRightTextColor(getResources().getColor(R.color.color_grc2));
					ToastUtil.showToast(WebBrowserActivity.this,
							getString(R.string.toast_add_friend_ask_send));
				}
			}
		});

		mWebView = (WebView) findViewById(R.id.webBrowserShow);
		// Settings are applied before loadUrl so that the first load already uses them.
		initWebView();
		mWebView.loadUrl(url);
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it is stale and uses the network
		// only when no copy exists.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// The app cache lives under the app's internal files directory.
		String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
	}
}
