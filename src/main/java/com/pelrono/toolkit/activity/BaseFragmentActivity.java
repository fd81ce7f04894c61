/*
 * Keeps at most one showing ProgressDialog. showMyDialog creates and shows one only when none is
 * showing, and disMissMyDialog dismisses it and drops the reference so the next show builds a new
 * one.
 */
package com.pelrono.toolkit.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.pelrono.toolkit.view.ProgressDialog;

/**
 * Base activity of the older tree: a support FragmentActivity with the loading dialog that
 * BaseFragment offers to fragments (showMyDialog / disMissMyDialog).
 */
public class BaseFragmentActivity extends FragmentActivity {
	protected ProgressDialog mDialog;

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
		// A dialog that exists but is no longer showing is replaced with a new one, not shown
		// again.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new ProgressDialog(context, flag);
			mDialog.show();
		}
	}
}
