/*
 * Makes a Dialog holding only a ProgressBar. setCancelable(false) keeps the back key from
 * dismissing it, so the caller must dismiss it.
 */
package com.renrimex.shangyitong.control;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Builds the modal spinner a screen shows while it waits for a request.
 */
public class LoadingDialogFactory {
    public static Dialog create(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        return dialog;
    }
}
