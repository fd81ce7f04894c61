/*
 * A static switch and tag prefix applied to every log call. When enabled, each message goes to
 * android.util.Log at the matching level, with the prefix joined to the tag by a dash: prefix
 * "Syt" and tag "Net" give "Syt-Net".
 */
package com.pelrono.toolkit.log;

/**
 * Log wrapper over android.util.Log with an on/off switch and a common tag prefix.
 */
public class Log {
	private static boolean sEnable = true;
	private static String sTag = "";

	public static void setEnable(boolean enable) {
		sEnable = enable;
	}

	public static void setTag(String tag) {
		// Null is stored as "" so tag() can call length() without a null check.
		sTag = tag == null ? "" : tag;
	}

	private static String tag(String tag) {
		return sTag.length() == 0 ? tag : sTag + "-" + tag;
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it is logged.
		if (sEnable) android.util.Log.d(tag(tag), String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (sEnable) android.util.Log.e(tag(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (sEnable) android.util.Log.i(tag(tag), String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (sEnable) android.util.Log.w(tag(tag), String.valueOf(msg));
	}
}
