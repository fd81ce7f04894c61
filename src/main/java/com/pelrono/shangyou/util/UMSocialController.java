/*
 * Builds a plain-text share from a product's title, optional image link, goods id and type, and
 * hands it to the system chooser so the user picks the receiving app. Only the activity passed to
 * shareContentToFriend is used, both to start the chooser and to show the error toast.
 */
package com.pelrono.shangyou.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.pelrono.toolkit.util.CommonTextUtils;

/**
 * Shares a product with friends through the apps that accept a text share (the system share
 * sheet): its name, picture link and goods id / type.
 */
public class UMSocialController {
	private final Activity mActivity;

	public UMSocialController(Activity activity) {
		mActivity = activity;
	}

	public void shareContentToFriend(Activity activity, String title, String imgUrl, int goodsId, int goodsType) {
		StringBuilder text = new StringBuilder(CommonTextUtils.getHumanString(title));
		if (!CommonTextUtils.isEmpty(imgUrl)) {
			text.append('\n').append(imgUrl);
		}
		// Example: title "Tea", no image link, id 12 and type 1 give the text "Tea", a newline,
		// then "goodsId=12 goodsType=1".
		text.append("\ngoodsId=").append(goodsId).append(" goodsType=").append(goodsType);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, CommonTextUtils.getHumanString(title));
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// When no app can take the chooser intent, startActivity throws ActivityNotFoundException,
		// and the catch turns that into a short toast.
		try {
			activity.startActivity(Intent.createChooser(intent, CommonTextUtils.getHumanString(title)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可以分享的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** Results of the share sheet need no follow-up; nothing waits for an authorization here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
