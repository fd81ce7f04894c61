/*
 * Builds dialogs on the activity that ActivityStack reports as topmost. Every showDialog overload
 * goes through buildDialog, which shows the alert at once with either one confirm button or a left
 * and right pair. createInputDialog configures a text-entry dialog but leaves calling show to the
 * caller.
 */
package com.renrimex.shangyitong.util;

import com.renrimex.shangyitong.common.ActivityStack;
import com.renrimex.shangyitong.control.AlertDialog2;
import com.renrimex.shangyitong.control.BaseDialog;
import com.renrimex.shangyitong.control.EditTextDialog;

public class PopupFactory {
	public static AlertDialog2 showDialog(String title) {
		// Passes null for the confirm label and listener, so the label falls to whatever
		// AlertDialog2 shows by default.
		return buildDialog(title, BaseDialog.MODE_CONFIRM_ONLY, null, null, null);
	}

	public static AlertDialog2 showDialog(String title,
			BaseDialog.DialogListener listener) {
		return buildDialog(title, BaseDialog.MODE_CONFIRM_ONLY, null, null, listener);
	}

	public static AlertDialog2 showDialog(String title, String confirmText,
			BaseDialog.DialogListener listener) {
		return buildDialog(title, BaseDialog.MODE_CONFIRM_ONLY, null, confirmText, listener);
	}

	public static AlertDialog2 showDialog(String title, String leftText,
			String rightText, BaseDialog.DialogListener listener) {
		// The only overload that uses two buttons, with leftText and rightText in that order.
		return buildDialog(title, BaseDialog.MODE_BOTH, leftText, rightText, listener);
	}

	/**
	 * MODE_CONFIRM_ONLY shows one confirm button labelled with rightText. Any other style shows two
	 * buttons.
	 */
	private static AlertDialog2 buildDialog(String title, int style,
			String leftText, String rightText,
			BaseDialog.DialogListener listener) {
		// The dialog is bound to whichever activity is on top at call time.
		AlertDialog2 dialog = new AlertDialog2(ActivityStack.getTopActivity());
		dialog.setTitle(title);
		if (style == BaseDialog.MODE_CONFIRM_ONLY) {
			dialog.setConfirmText(rightText);
		} else {
			dialog.setButtonTexts(leftText, rightText);
		}
		dialog.setListener(listener);
		// Shown before returning, so callers receive an already visible dialog.
		dialog.show();
		return dialog;
	}

	public static EditTextDialog createInputDialog(String title, int type,
			String hint, BaseDialog.DialogListener listener) {
		EditTextDialog dialog = new EditTextDialog(
				ActivityStack.getTopActivity());
		dialog.setTitle(title);
		dialog.setInputTypeAndHint(type, hint);
		dialog.setListener(listener);
		// Not shown here; the caller must call show.
		return dialog;
	}
	
	public static EditTextDialog createInputDialog(String title, int type,
			String hint, int mode, BaseDialog.DialogListener listener) {
		EditTextDialog dialog = new EditTextDialog(
				ActivityStack.getTopActivity());
		dialog.setTitle(title);
		dialog.setInputTypeAndHint(type, hint);
		// The mode is applied after the input type and hint are set, and before the listener is
		// attached.
		dialog.applyMode(mode);
		dialog.setListener(listener);
		return dialog;
	}
}
