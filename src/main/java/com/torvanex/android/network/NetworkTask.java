/*
 * Runs a network operation on a shared cached thread pool and retries it automatically when
 * connectivity returns after a failure. executeCheck runs isOnline(). A false result or an
 * exception leaves the task registered with NetworkMonitor, whose connected broadcasts call
 * onConnectivityChanged and re-run the check. Success or cancel() unregisters it. The running flag
 * keeps a broadcast from starting a second check while one is in progress.
 */
package com.torvanex.android.network;

import com.torvanex.android.callback.Consumer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 监控网络的异步网路操作. 它可以监听网络连接, 并在网络恢复时自动再次执行网络操作.
 */
public abstract class NetworkTask implements NetworkMonitor.ConnectivityListener {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private boolean listening = false;
    private boolean running = false;
    private boolean cancelled = false;

    /**
     * 执行网络操作
     *
     * @return 操作成功返回true, 否则false
     */
    protected abstract boolean isOnline();

    /**
     * 往线程池送要求
     */
    private void executeCheck(Consumer<Boolean> callback) {
        // Set before submitting, so a broadcast that arrives while the job is still queued does
        // not start another run.
        running = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (cancelled)
                    return;

                boolean currentState = false;
                boolean shouldContinue = true;
                try {
                    // An exception is treated like a false result: the task keeps listening unless
                    // it was cancelled, and the callback receives false.
                    currentState = isOnline();
                    //如果返回网络不可用, 表示网络失败, 则继续监当前状态, 否则停止监控
                    if (currentState || cancelled)
                        shouldContinue = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cancelled)
                        shouldContinue = false;
                } finally {
                    // Cleared before setListening re-registers the task, so a connectivity
                    // broadcast received after re-registration can start the next attempt.
                    running = false;
                }

                //是否要继续监听网络
                setListening(shouldContinue);

                // The callback runs on the pool thread after an attempt started by start().
                // Retries triggered by connectivity pass null and report nothing.
                if (callback != null) {
                    callback.accept(currentState);
                }
            }
        });
    }

    /**
     * 启动网络操作
     */
    public void start(Consumer<Boolean> callback) {
        cancelled = false;
        executeCheck(callback);
    }

    /**
     * 取消事件中的网络操作
     */
    public void cancel() {
        cancelled = true;
        setListening(false);    //CancelListening
    }

    /**
     * 设置是否监听网络连接, 可在任何时候动态启停监听器
     *
     * @param listening 如果要监听就传true, 否则false
     */
    public void setListening(boolean listening) {
        this.listening = listening;
        if (this.listening) {
            NetworkMonitor.addListener(this);    //AddListener
        } else {
            NetworkMonitor.removeListener(this);    //CancelListening
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Retries only on a connected broadcast, only while listening (the last attempt failed and
        // cancel() hasn't been called), and only when no attempt is running.
        if (isConnected && listening && !running) {
            executeCheck(null);
        }
    }
}
