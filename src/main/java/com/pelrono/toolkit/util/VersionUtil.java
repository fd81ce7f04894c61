/*
 * Looks up a package's PackageInfo and returns its version code or name. The caller's default is
 * returned when the package isn't installed, or, for the name, when none is set.
 */
package com.pelrono.toolkit.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version code and name of an installed package.
 */
public class VersionUtil {

	public static int getVersionCode(Context context, String packageName, int defValue) {
		PackageInfo info = getInfo(context, packageName);
		return info == null ? defValue : info.versionCode;
	}

	public static String getVersionName(Context context, String packageName, String defValue) {
		PackageInfo info = getInfo(context, packageName);
		return info == null || info.versionName == null ? defValue : info.versionName;
	}

	private static PackageInfo getInfo(Context context, String packageName) {
		try {
			// Flags 0 ask for the basic package info only, which already includes the version
			// fields.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that is not installed gives null, which both public methods turn into the
			// caller's default.
			return null;
		}
	}
}
