/*
 * Shows a long toast stretched across the screen width, placed from the top at 600/800 of
 * DensityUtil.getDisplayHeight (800 gives 600) minus DensityUtil.getStatusHeighByDensity.
 */
package com.pelrono.toolkit.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	
	@SuppressWarnings("deprecation")
	public static void showToast(Context context, CharSequence cs){
		Toast toast = Toast.makeText(context, cs, Toast.LENGTH_LONG);
		int height = DensityUtil.getDisplayHeight(context) * 600 / 800 ;
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, height
				- DensityUtil.getStatusHeighByDensity(context));
	    toast.show();
	}

}
