package com.renrimex.shangyitong.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.torvanex.android.ui.ViewBinding;
import com.renrimex.shangyitong.R;

@ViewBinding(layoutId = R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {
    @ViewBinding(layoutId = R.id.web_view)
    private WebView webView;
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Runs inside BaseActivity.onCreate, so the extras must be read here. Reading them after
     * super.onCreate would be too late for setTitleText and loadUrl.
     */
    @Override
    protected void initContent() {
        super.initContent();
        readIntentExtras();
        setTitleText(title);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }
}
