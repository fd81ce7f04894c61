/*
 * Runs one Bluetooth print job from device search to completion and reports each step to a
 * caller-supplied listener as an integer state. startPrint stores the task and starts the scanner.
 * The scanner's callbacks either end the job or pick a device, which is connected on a worker
 * thread before printing resumes on the main thread. printTask marks the current job: the connect
 * steps compare against it, and reset clears it along with the listener, the scan and the task's
 * done callback.
 */
package com.renrimex.shangyitong.module.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.torvanex.android.App2;
import com.torvanex.android.callback.Consumer;
import com.torvanex.android.util.Instances;
import com.renrimex.shangyitong.module.home.activity.HomeActivity;
import com.renrimex.shangyitong.module.service.PrinterService;
import com.renrimex.shangyitong.util.LogUtils;
import com.renrimex.shangyitong.util.ToastUtils;

import java.util.UUID;

public class BluetoothPrinter implements BluetoothPrinterScanner.ScanListener {
    public Context context;

    public static BluetoothPrinter getInstance(){
        return Instances.get(BluetoothPrinter.class);
    }

    /**
     * States in the order a successful job reports them, SEARCHING through DONE; no printer found,
     * a cancelled choice or any failure reports IDLE instead.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_FOUND = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_CONNECTED = 4;
    public static final int STATE_PRINTING = 5;
    public static final int STATE_DONE = 6;

    /**
     * Connection results and every state notification are posted through this main-looper handler,
     * so print and listener calls run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private PrinterService printerService;

    /**
     * Field initializers run before this body, so scanner already exists here; it is declared
     * after adapter because its initializer reads that field.
     */
    public BluetoothPrinter(){
        this.scanner.setListener(this);
    }

    public BluetoothDevice device;
    private Consumer<Integer> stateListener;
    private int state;
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            printerService = ((PrinterService.LocalBinder) iBinder).getService();
            if (!printerService.isReady()) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            printerService = null;
        }
    };
    private BluetoothAdapter adapter = ((BluetoothManager) App2.getInstance()
            .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    private BluetoothPrinterScanner scanner =
            new BluetoothPrinterScanner(adapter);

    /**
     * When a job is already held this returns false, and reset drops that job and also clears the
     * listener stored just above, so the next startPrint call is accepted.
     */
    public boolean startPrint(ThermalPrinter task, Consumer<Integer> listener) {
        stateListener = listener;
        if (printTask != null) {
            reset();
            ToastUtils.showToast("还有未完成的打印任务，请稍候再试");
            return false;
        }

        printTask = task;
        startSearch();
        return true;
    }

    private ThermalPrinter printTask;

    private void startSearch() {
        setState(STATE_SEARCHING);
        scanner.startScan();
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        printTask.connect(device);
        connectAndPrint(device);
    }

    @Override
    public void onDevicesFound() {
        setState(STATE_FOUND);
    }

    @Override
    public void onScanFinished() {
        ToastUtils.showToast("抱歉，没有找到打印机");
        setState(STATE_IDLE);
        reset();
    }

    @Override
    public void onSelectionCancelled() {
        setState(STATE_IDLE);
        reset();
    }

    /**
     * The task is captured so that the result posted back can tell whether this job is still
     * current once the blocking connect returns.
     */
    private void connectAndPrint(final BluetoothDevice device) {
        setState(STATE_CONNECTING);
        final ThermalPrinter task = printTask;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID
                            .fromString("00001101-0000-1000-8000-00805F9B34FB"));
                    // Blocks until connected or throws, so it runs off the main thread. The rest
                    // continues on the main thread; any failure reports it and resets.
                    socket.connect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            print(task, socket);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A task reset or replaced while connecting is not failed again.
                            if (printTask == task) {
                                onPrintFailed(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void print(ThermalPrinter task, final BluetoothSocket socket) {
        if (printTask != task) {
            // Reset or replaced while connecting: the socket is closed unused.
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            setState(STATE_CONNECTED);
            // The task's existing done callback is wrapped, not replaced: it runs first, then the
            // socket is closed, completion is shown and the printer resets.
            final Runnable doneCallback = printTask.getDoneCallback();
            printTask.setDoneCallback(new Runnable() {
                @Override
                public void run() {
                    if (doneCallback != null) {
                        doneCallback.run();
                    }
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showToast("打印完成");
                    HomeActivity.loadTabBadge(16);
                    // setState posts the listener it copied before reset nulls the field, so DONE
                    // still reaches the caller.
                    setState(STATE_DONE);
                    reset();
                }
            });
            printTask.setOutputStream(socket.getOutputStream());
            printTask.execute();
            setState(STATE_PRINTING);
        } catch (Exception e) {
            onPrintFailed(e);
        }
    }

    /**
     * IDLE is posted to the listener before reset clears it, the same ordering completion uses.
     */
    private void onPrintFailed(Exception e) {
        ToastUtils.showToast("打印失败");
        setState(STATE_IDLE);
        reset();
        e.printStackTrace();
    }

    /**
     * Returns to idle without notifying anyone, because state is assigned directly rather than
     * through setState.
     */
    private void reset() {
        if (scanner != null) {
            scanner.stopScan();
        }

        if (printTask != null) {
            printTask.setDoneCallback(null);
            printTask = null;
        }
        stateListener = null;
        state = STATE_IDLE;
    }

    /**
     * The listener is copied before posting, so a reset that runs before the post still lets this
     * notification through; the parameter, not the field, is delivered.
     */
    private void setState(final int state) {
        LogUtils.logInfo("PRINT", "setState:" + state);
        this.state = state;
        LogUtils.logInfo("PRINT", "setState1");
        if (stateListener != null) {
            LogUtils.logInfo("PRINT", "setState2");
            final Consumer<Integer> listener = stateListener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logInfo("PRINT", "setState3");
                    listener.accept(state);
                }
            });
        }
     }
}
