/*
 * Opens a WebView on the URL extra and shows the TITLE extra in the title bar; both extras pass
 * through getHumanString first.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.renrimex.shangyitong.R;

/**
 * Shows the page of the URL extra under the TITLE extra (e.g. the user agreement).
 */
public class CommonWebBrowserActivity extends TitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_browser);
		setTitleBarTheme(12, 1, 0);
		setTitle(CommonTextUtils.getHumanString(getIntent().getStringExtra("com.renrimex.shangyitong.intent.action.TITLE")));
		WebView webView = (WebView) findViewById(R.id.webBrowserShow);
		// Every link the page follows is loaded in this same WebView and is not handed to another
		// app; returning true tells WebView the URL was handled here.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(CommonTextUtils.getHumanString(getIntent().getStringExtra("com.renrimex.shangyitong.intent.action.URL")));
	}
}
