/*
 * Tracks device connectivity for the whole process and passes changes on to registered listeners.
 * One BroadcastReceiver is created and registered from the static initializer for
 * CONNECTIVITY_ACTION. On each broadcast it recomputes isConnected() and hands the result to every
 * non-null entry of the static listener set while holding that set's lock. addListener and
 * removeListener lock the same set, so registration can't interleave with a dispatch.
 */
package com.torvanex.android.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.torvanex.android.App2;
import com.torvanex.android.weakset.WeakSet;

/**
 * 网络连接监听器, 监听网络连接变化并通知订阅者.
 */
public class NetworkMonitor {
    /**
     * 网络连接监听器
     */
    public interface ConnectivityListener {
        /**
         * 当网络连接变化时呼叫
         *
         * @param isConnected 如果连接了返回true, 否则false
         */
        void onConnectivityChanged(boolean isConnected);
    }

    /**
     * Shared by all callers. Every read or change happens inside synchronized (listeners), which
     * also makes the contains-then-add in addListener atomic.
     */
    private static final WeakSet<ConnectivityListener> listeners = new WeakSet<>();
    private static BroadcastReceiver receiver;


    static {
        // The receiver is registered once, when the class is first loaded, so App2.getInstance()
        // must already be usable at that point.
        registerConnectivityReceiver();
    }


    /**
     * 注册网络监听
     */
    private static synchronized void registerConnectivityReceiver() {
        // The null check keeps a second call from creating and registering another receiver. The
        // method is synchronized on the class, so two threads can't both see null.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The intent's contents are not read. Connectivity is recomputed from the
                    // ConnectivityManager, so every listener gets the same value for one
                    // broadcast.
                    boolean isConnected = isConnected();

                    synchronized (listeners) {
                        for (ConnectivityListener listener : listeners) {
                            if (listener != null)
                                listener.onConnectivityChanged(isConnected);
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            App2.getInstance().registerReceiver(receiver, filter);
        }
    }

    /**
     * 为网络监听添加回调函数.
     *
     * @param listener 监听器
     */
    public static void addListener(ConnectivityListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 注销网络监听
     *
     * @param listener 监听器
     */
    public static synchronized void removeListener(ConnectivityListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    /**
     * 检查网络是否已连接
     *
     * @return 当连接时返回true, 否则false
     */
    public static synchronized boolean isConnected() {
        boolean isConn = false;
        ConnectivityManager cm = (ConnectivityManager)App2.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // A null service or a null array means no network can be inspected, so both cases report
        // disconnected.
        NetworkInfo[] nets = cm.getAllNetworkInfo();
        if (nets == null) {
            return false;
        }

        for(int index = 0; index < nets.length; index++) {
            // A network counts only if its type name isn't mobile_ims (in any case), its extra
            // info is empty or doesn't start with ims, and its state is CONNECTED. The first match
            // ends the loop, so a lone CONNECTED mobile_ims network still yields false.
            if (!nets[index].getTypeName().equalsIgnoreCase("mobile_ims") && (TextUtils.isEmpty(nets[index].getExtraInfo()) || !nets[index].getExtraInfo().startsWith("ims")) && nets[index].getState() == NetworkInfo.State.CONNECTED) {
                isConn = true;
                break;
            }
        }

        return isConn;
    }
}
