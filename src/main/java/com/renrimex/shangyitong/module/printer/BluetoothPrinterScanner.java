package com.renrimex.shangyitong.module.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.torvanex.android.callback.TriConsumer;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a BluetoothScanner's results into a printer picker. startScan runs the scanner with 5000
 * as its argument. Each batch of found devices becomes a list of display names shown in a
 * single-choice dialog titled for printer selection, and if that dialog is already showing, only
 * its items are replaced. Picking an item or cancelling stops the scan and passes the device or
 * the cancellation to this class's own ScanListener; a scan that finds nothing reports
 * onScanFinished.
 */
public class BluetoothPrinterScanner implements BluetoothScanner.ScanListener {

	public interface ScanListener {
		void onDeviceSelected(BluetoothDevice d);

		void onSelectionCancelled();

		void onScanFinished();

		void onDevicesFound();
	}

	private ScanListener listener;

	private BluetoothAdapter adapter;
	private BluetoothScanner scanner;

	public BluetoothPrinterScanner(BluetoothAdapter adapter) {
		this.adapter = adapter;
		this.scanner = new BluetoothScanner(adapter);
		// The scanner reports back to this object, which relays its events to the external
		// listener.
		this.scanner.setListener(this);
	}

	public ScanListener getListener() {
		return listener;
	}

	public void setListener(ScanListener listener) {
		this.listener = listener;
	}

	public void startScan() {
		scanner.startScan(5000);
	}

	public void stopScan() {
		this.scanner.stopScan();
	}

	@Override
	public void onNoDeviceFound(BluetoothScanner sender) {
		if (this.listener != null) {
			this.listener.onScanFinished();
		}
	}

	@Override
	public void onDevicesFound(final BluetoothScanner sender, final List<BluetoothDevice> devices) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < devices.size(); i++) {
			// Devices with a null or empty name get a placeholder instead of being skipped, so
			// names stays index-aligned with devices, which the selection callback relies on.
			if (devices.get(i).getName() != null && !devices.get(i).getName().equals("")) {
				names.add(devices.get(i).getName());
			} else {
				names.add("UNKNOW");
			}
		}

		if (!SingleItemSelectorDialog.isInstanceShowing()) {
			SingleItemSelectorDialog.showItems("选择打印机", names, new TriConsumer<SingleItemSelectorDialog, Integer, String>() {
				@Override
				public void accept(SingleItemSelectorDialog t, Integer u, String v) {
					// The scan is stopped before anything else, whether the user picked a device
					// or cancelled.
					sender.stopScan();

					// A negative index is how the dialog signals cancellation.
					if (u < 0) {
						if (listener != null) {
							listener.onSelectionCancelled();
						}
						return;
					}
					// The chosen index maps straight back into the devices list captured by this
					// callback.
					BluetoothDevice device = devices.get(u);
					if (listener != null) {
						listener.onDeviceSelected(device);
					}
				}
			});
		} else {
			SingleItemSelectorDialog.getInstance().setItems(names);
		}
		// Fires after every batch, whether the dialog was newly shown or only updated.
		if (listener != null) {
			listener.onDevicesFound();
		}
	}

}
