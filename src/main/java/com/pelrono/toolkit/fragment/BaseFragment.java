/*
 * Base fragment that turns visibility hints into resume and pause hooks and reports page start and
 * end to MobclickAgent under the subclass's class name. It also keeps at most one showing progress
 * dialog in mDialog.
 */
package com.pelrono.toolkit.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelrono.toolkit.log.Log;
import com.pelrono.toolkit.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
	protected ProgressDialog mDialog;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each hint change calls exactly one hook, so subclasses override onFragmentResume or
		// onFragmentPause rather than this method.
		if (isVisibleToUser) {
			onFragmentResume();
		} else {
			onFragmentPause();
		}
	}

	protected void onFragmentResume() {

	}

	protected void onFragmentPause() {

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName()); // 以类名作为页面名称开始统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName()); // 与 onPageStart 成对调用
	}

	protected void log(String tag, String message) {
		Log.i(tag, message);
	}

	public void disMissMyDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void showMyDialog(Context context) {
		showMyDialog(context, false);
	}

	public void showMyDialog(Context context, boolean flag) {

		// A new dialog is built only when there is none or the old one is no longer showing, so
		// repeated calls do not stack dialogs.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new ProgressDialog(context, flag);
			mDialog.show();
		}
	}

}
