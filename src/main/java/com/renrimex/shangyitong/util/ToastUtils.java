/*
 * Shows short toasts from any thread by posting to the main thread and reusing a single Toast, so
 * a new message replaces the text of the current toast instead of queuing another one.
 */
package com.renrimex.shangyitong.util;

import android.widget.Toast;

import com.torvanex.android.App2;
import com.torvanex.android.util2.ThreadUtils;

public class ToastUtils {
    
    private static Toast toast;
    /**
     * 显示吐司
     * @param msg 吐司文本
     */
    public static void showToast(final String msg){
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(App2.getInstance(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });

    }
    
}
