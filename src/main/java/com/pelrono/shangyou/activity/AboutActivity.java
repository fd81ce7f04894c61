/*
 * Fills the about screen with the app name followed by the installed version name, using the
 * shared title bar theme.
 */
package com.pelrono.shangyou.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrono.toolkit.activity.TitleFragmentActivity;
import com.pelrono.toolkit.util.VersionUtil;
import com.renrimex.shangyitong.R;

/**
 * 关于: the app name and the installed version.
 */
public class AboutActivity extends TitleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleBarTheme(12, 1, 0);
		setTitle(R.string.title_about);
		TextView version = (TextView) findViewById(R.id.about_version_number);
		// The text is the app name, one space, then the version name, with "0.0.1" passed to
		// VersionUtil as its third argument.
		version.setText(getString(com.pelrono.toolkit.R.string.app_name) + " "
				+ VersionUtil.getVersionName(this, getPackageName(), "0.0.1"));
	}
}
