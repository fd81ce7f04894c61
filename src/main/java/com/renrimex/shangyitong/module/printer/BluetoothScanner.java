/*
 * Runs timed classic Bluetooth discovery and collects nearby devices whose names look like
 * printers, reporting them to one listener. startScan restarts discovery, clears the list and arms
 * a single timed report. The receiver registered in the constructor adds matches while the scan is
 * not stopped, reports each new one at once and disarms that report.
 */
package com.renrimex.shangyitong.module.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvanex.android.App2;

import java.util.ArrayList;
import java.util.List;

public class BluetoothScanner {
	private BluetoothAdapter adapter;
	/**
	 * Starts true, so ACTION_FOUND broadcasts are ignored until startScan runs.
	 */
	private boolean stopped = true;
	/**
	 * The listener gets this same list object on every report, and the next startScan clears it.
	 */
	private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public ScanListener getListener() {
		return listener;
	}

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	private ScanListener listener;

	public BluetoothScanner(BluetoothAdapter adapter) {
		this.adapter = adapter;
		IntentFilter filter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		App2.getInstance().registerReceiver(receiver, filter);

		filter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		App2.getInstance().registerReceiver(receiver, filter);
	}

	public boolean isBluetoothEnabled() {
        return adapter.isEnabled();
	}

	/**
	 * Returns whether the BLE feature is present and shows a toast when it is not; startScan
	 * ignores the result.
	 */
	private boolean isBleSupported() {
        boolean supported=false;
        supported = (App2.getInstance()
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
		if (!supported) {

			Toast.makeText(App2.getInstance(),
					"BLE is not supported", Toast.LENGTH_SHORT).show();
			return supported;
		}

        return supported;
    }

    /**
     * duration is in milliseconds. Discovery is classic Bluetooth, so the timed report is scheduled
     * whether or not the BLE feature is present (its absence only shows a toast).
     */
    public void startScan(int duration){
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
        stopped = false;
        if (!isBluetoothEnabled()) {
            adapter.enable();
        }
        isBleSupported();
        {
			foundDevices.clear();
            // Clearing all pending messages first leaves one timed report, so a restart cancels
            // the previous scan's report; with duration 10000 the listener hears after ten
            // seconds.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
					if(listener != null){
					    if(foundDevices.size() > 0) {
                            listener.onDevicesFound(BluetoothScanner.this, foundDevices);
                        } else {
                            listener.onNoDeviceFound(BluetoothScanner.this);
                        }
					}
                }
            }, duration);
        }

    }

    public void stopScan(){
        // The stopped flag makes the receiver drop ACTION_FOUND broadcasts that still arrive after
        // cancelDiscovery.
        stopped = true;
        handler.removeCallbacksAndMessages(null);
        adapter.cancelDiscovery();
    }

	public interface ScanListener{
		void onDevicesFound(BluetoothScanner scanner, List<BluetoothDevice> devices);
		void onNoDeviceFound(BluetoothScanner scanner);
	}

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			try
			{
				String action = intent.getAction();


				if (BluetoothDevice.ACTION_FOUND.equals(action) && !stopped)
				{ // 获得已经搜索到的蓝牙设备

					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String deviecName = device.getName();
					// A name shorter than two characters makes substring throw, and the catch
					// drops that device: "TP-58" gives "TP" and is kept, "A" is skipped.
					if (!TextUtils.isEmpty(deviecName)){
						// only devices whose name starts with a known printer prefix
						String prefix = deviecName.substring(0,2);
						if(
								(prefix.equals("Bl")||prefix.equals("DS")||prefix.equals("sh")||prefix.equals("TP")||prefix.equals("FH"))
								&& !foundDevices.contains(device)
								)
						{
							// 新设备加入
							foundDevices.add(device);
							if(listener != null){
								listener.onDevicesFound(BluetoothScanner.this, foundDevices);
							}
							// A printer found cancels the timeout, so the timed report does not
							// fire after it; other devices leave the "none found" report armed.
							handler.removeCallbacksAndMessages(null);
						}
					}
				}
			}
			catch (Exception e)
			{
				// A broadcast without a device extra fails here too and is ignored after printing
				// the trace.
				e.printStackTrace();
			}
		}
	};
}
