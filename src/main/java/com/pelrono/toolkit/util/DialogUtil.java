/*
 * Shows toasts and platform AlertDialogs. The shorter showDialog overloads fill in the confirm and
 * cancel labels from string resources and pass null for missing callbacks. All of them end in the
 * last overload, which builds the dialog, skips an empty title or message, and adds a cancel
 * button only when its label is not empty.
 */
package com.pelrono.toolkit.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrono.toolkit.R;

public class DialogUtil {
	/**
	 * Parameterless hook that runs after a dialog button has dismissed its dialog.
	 */
	public interface DialogCallback {
		public void callback();
	}


	public static final void showAlert(String txt, Context context) {

		Toast.makeText(context, txt, Toast.LENGTH_SHORT).show();
	}
	
	public static void showDialog(int icon, Context context,
			String title, String message) {
		showDialog(icon, context, context.getString(R.string.global_comfirm),
				context.getString(R.string.global_cancel), title, message,
				null, null);
	}

	public static void showDialog(int icon, Context context,
			String title, String message,
			final DialogCallback callback) {
		showDialog(icon, context, context.getString(R.string.global_comfirm),
				context.getString(R.string.global_cancel), title, message,
				callback, null);
	}

	public static void showDialog(int icon, Context context,
			String title, String message,
			final DialogCallback callback,
			final DialogCallback cancelCallback) {
		showDialog(icon, context, context.getString(R.string.global_comfirm),
				context.getString(R.string.global_cancel), title, message,
				callback, cancelCallback);
	}

	public static void showDialog(int icon,Context context, String posButton,
			String negButton, String title, String message,
			final DialogCallback callback) {
		showDialog(icon, context, posButton, negButton, title, message,
				callback, null);
	}

	/**
	 * Unlike CustomDialog.showDialog, this keeps AlertDialog's default cancelability, and closing
	 * the dialog with the back key runs neither callback.
	 */
	public static void showDialog(int icon,Context context, String posButton,
			String negButton, String title, String message,
			final DialogCallback callback,
			final DialogCallback cancelCallback) {
		AlertDialog.Builder buidler = new AlertDialog.Builder(context);
		if(icon!=0){
			buidler.setIcon(icon);
		}
		if (!TextUtils.isEmpty(title)) {
			buidler.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			buidler.setMessage(message);
		}

		buidler.setPositiveButton(posButton,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (callback != null)
							callback.callback();
					}
				});
		// An empty or null negButton gives a single-button dialog, and then cancelCallback can
		// never run.
		if (!TextUtils.isEmpty(negButton)) {
			buidler.setNegativeButton(negButton,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							if (cancelCallback != null)
								cancelCallback.callback();
						}
					});
		}

		buidler.show();
	}
}
