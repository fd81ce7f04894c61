/*
 * Reads device identifiers and screen size through Android system services obtained from the App2
 * instance. getUniqueId joins the Wi-Fi MAC address and the telephony device id, passes the result
 * through SignUtil.sign, and keeps it both in a static field and in the "phone_state" object cache
 * so later calls reuse it.
 */
package com.torvanex.android.util2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.torvanex.android.App2;
import com.torvanex.android.ui.Position;

public class DeviceInfo {
    private static String deviceIdCache;
    private static com.torvanex.android.util.ObjectCache preferences = com.torvanex.android.util.ObjectCache.get("phone_state");

    /**
     * 设备唯一标识
     */
    public static String getUniqueId() {
        // Lookup order is memory, then the stored "device_id" entry, then a fresh computation that
        // is written back. Once stored, the id stays fixed across restarts.
        if (TextUtils.isEmpty(deviceIdCache)) {
            deviceIdCache = preferences.get("device_id", String.class);
        }
        if (TextUtils.isEmpty(deviceIdCache)) {
            deviceIdCache = SignUtil.sign(getMacAddress() + "_" + getTelephonyDeviceId());
            preferences.put("device_id", (Object) deviceIdCache);
        }
        return deviceIdCache;
    }

    /**
     * 获取设备串号，IMEI
     */
    public static String getTelephonyDeviceId() {
        return ((TelephonyManager) App2.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress() {
        WifiManager wifiMan = (WifiManager) App2.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * 获取屏幕分辨率
     */
    public static Position getScreenSize() {
        WindowManager wm = (WindowManager) App2.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Size is taken from the default display's pixel metrics and packed into a Position as
        // width then height.
        return new Position(dm.widthPixels, dm.heightPixels);
    }
}
