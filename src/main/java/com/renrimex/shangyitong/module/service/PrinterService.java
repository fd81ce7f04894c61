/*
 * Gives in-process clients a handle to this service once they bind to it, so they can ask whether
 * Bluetooth is present and switched on before printing.
 */
package com.renrimex.shangyitong.module.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service for the Bluetooth printer; BluetoothPrinter asks it whether printing is possible.
 */
public class PrinterService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Returns the running service, so a bound caller can call isReady on it directly.
         */
        public PrinterService getService() {
            return PrinterService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * True when the device has Bluetooth and it is switched on.
     */
    public boolean isReady() {
        // getDefaultAdapter returns null on a device with no Bluetooth.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
