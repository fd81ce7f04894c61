/*
 * Adds to the chat SDK helper a list of activities that register on resume and unregister on
 * pause, so hasForegroundActivies tells whether any is showing. The newest entry goes to the
 * front.
 */
package com.pelrono.shangyou.util.huanxin;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat SDK helper: keeps the activities in the foreground (MainActivity pushes itself
 * in onResume and pops itself in onPause).
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private final List<Activity> activityList = new ArrayList<Activity>();

	public void pushActivity(Activity activity) {
		// The contains check stops an activity pushed twice without a pop from being listed twice,
		// so a single pop always removes it.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** true when one of the app's activities is in the foreground. */
	public boolean hasForegroundActivies() {
		return !activityList.isEmpty();
	}
}
