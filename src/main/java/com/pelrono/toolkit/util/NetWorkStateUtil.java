/*
 * Asks ConnectivityManager for the active network and reports true only when one exists and is
 * connected; no service or no active network gives false.
 */
package com.pelrono.toolkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state check.
 */
public class NetWorkStateUtil {

	/** true when the active network is connected. */
	public static boolean CheckNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
