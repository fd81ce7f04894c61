/*
 * Supplies the app version string, the distribution channel read from the installed APK, and a
 * helper that sizes a ListView tall enough to show every row. The channel is looked up once, then
 * kept in a static field and returned on later calls.
 */
package com.renrimex.shangyitong.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torvanex.android.App2;
import com.torvanex.android.util2.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfo {
	/**
	 * Cached result of getChannel: null until the first call, then either the parsed channel or
	 * the "syt" fallback.
	 */
	private static String channel;

	public static String getVersion() {
		return "3.1.9.2";
	}

	public static String getChannel() {
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}

		// sourceDir is the path of the installed APK, which is opened as a zip so its entry names
		// can be scanned.
		String appInfo = App2.getInstance().getApplicationInfo().sourceDir;
		String tag = "syt_channel_";
		ZipFile zipFile = null;
		String name = "";
		try {
			zipFile = new ZipFile(appInfo);
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				// The first entry whose path contains the tag wins, and the scan stops there.
				if (entryName.contains(tag)) {
					name = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read error the name is reset so the fallback below applies.
			name = "";
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Strips any directory part, e.g. "META-INF/syt_channel_abc" becomes "syt_channel_abc",
		// and cutting the tag length off then leaves "abc".
		int pos = name.lastIndexOf("/");
		if (pos >= 0) {
			name = name.substring(pos + 1);
		}
		if (!StringUtils.isBlank(name)) {
			channel = name.substring(tag.length());
		} else {
			// The fallback is cached too, so later calls skip the zip scan.
			channel = "syt";
		}

		return channel;
	}

	public static void fitListViewHeight(ListView listView, BaseAdapter adapter) {
		BaseAdapter adapter1 = (BaseAdapter) listView.getAdapter();
		if (adapter1 != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter1.getCount(); i++) {
				View view = adapter1.getView(i, null, listView);// 获取listview的每一个item
				// Zero specs are MeasureSpec UNSPECIFIED, so each row reports its natural height.
				view.measure(0, 0);// 对子项进行预测量
				totalHeight += view.getMeasuredHeight();// 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			int h = listView.getDividerHeight();
			// Adds one divider between each pair of rows, e.g. 3 rows of 40px with 2px dividers
			// gives 120 + 2*2 = 124.
			params.height = totalHeight + (adapter1.getCount() - 1) * h;
			// 根据子项的多少修改了Listview的总高度后，它的Adapter不会重新适配它的子项
			// 我们改变了listview的布局（高度）后，需要手动让它重新适配
			listView.setLayoutParams(params);
		}
	}
}
