/*
 * Starts the chat SDK helper once when the process's application object is created, and stores the
 * chat account's user name and password in the default shared preferences. getInstance returns
 * null until onCreate has run. Each getter returns null until its setter has stored a value, and
 * the setters write with apply, which does not block the caller.
 */
package com.pelrono.shangyou;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrono.shangyou.util.huanxin.DemoHXSDKHelper;
import com.torvanex.android.App2;

/**
 * Application base of the older tree: sets up the chat SDK once and keeps the chat account's
 * user name and password.
 */
public class DemoApplication extends App2 {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	private static DemoApplication instance;

	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public static DemoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned before onInit, so getInstance already returns this application
		// while the helper initialises.
		instance = this;
		hxSDKHelper.onInit(this);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public String getUserName() {
		return prefs().getString(PREF_USERNAME, null);
	}

	public void setUserName(String username) {
		prefs().edit().putString(PREF_USERNAME, username).apply();
	}

	public String getPassword() {
		return prefs().getString(PREF_PWD, null);
	}

	public void setPassword(String pwd) {
		prefs().edit().putString(PREF_PWD, pwd).apply();
	}
}
