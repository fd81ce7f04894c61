/*
 * Runs a Runnable after an initial delay, either once or repeatedly with a sleep between runs, on
 * a background thread from a cached pool. Each run goes through taskRunnable, which holds the
 * RepeatTask monitor and calls notifyAll when done. When runs are posted to the main thread in
 * synchronous mode, the loop thread waits on that monitor, so the next period starts only after
 * the run finishes. stop sets a flag that the loop checks after each run and after each sleep.
 */
package com.torvanex.android.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <h1>RepeatTask</h1><br>
 * 周期任务
 */
public class RepeatTask {
    private ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;
    private boolean stopped;
    // 是否同步
    private boolean synchronous = true;
    // 是否在主线程中发布
    private boolean postToMainThread = false;
    private Runnable taskRunnable;

    public static RepeatTask startRepeating(int initialDelay, int period,
                                            Runnable runnable, boolean postToMainThread, boolean synchronous) {
        RepeatTask task = new RepeatTask(runnable, postToMainThread, synchronous);
        task.start(initialDelay, period);
        return task;
    }

    public static RepeatTask startRepeating(int delay, Runnable runnable,
                                            boolean postToMainThread) {
        RepeatTask task = new RepeatTask(runnable, postToMainThread, false);
        task.start(delay);
        return task;
    }

    public RepeatTask(final Runnable runnable, boolean postToMainThread, boolean synchronous) {
        // A new task is stopped until start is called.
        this.stopped = true;
        this.postToMainThread = postToMainThread;
        this.synchronous = synchronous;
        taskRunnable = new Runnable() {
            @Override
            public void run() {
                // Holding the same monitor as the posting loop lets the loop's wait be woken by
                // the notifyAll in finally, even when the task throws.
                synchronized (RepeatTask.this) {
                    try {
                        runnable.run();
                    } finally {
                        RepeatTask.this.notifyAll();
                    }
                }
            }
        };
        if (postToMainThread) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 延迟delay后只执行一次
     */
    public void start(long delay) {
        start(delay, -1);
    }

    /**
     * period 为-1则只执行一次
     */
    public synchronized void start(long initialDelay, long period) {
        this.stopped = false;
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    // 等待启动时间
                    if (initialDelay > 0) {
                        Thread.sleep(initialDelay);
                    }
                    while (true) {
                        // 执行周期任务
                        if (postToMainThread) {
                            synchronized (RepeatTask.this) {
                                // The lock is held while posting and released only by wait. The
                                // main thread can therefore enter taskRunnable only after the loop
                                // is waiting, so its notifyAll is never missed.
                                mainHandler.post(taskRunnable);
                                if (synchronous) {
                                    RepeatTask.this.wait();
                                }
                            }
                        } else if (synchronous) {
                            taskRunnable.run();
                        } else {
                            // In asynchronous mode each run goes to another pool thread, so runs
                            // can overlap when one lasts longer than the period.
                            executor.submit(taskRunnable);
                        }
                        // The stop check comes after the run, so a task stopped during its initial
                        // delay still runs once.
                        if (stopped) {
                            break;
                        }
                        // A period of 0 repeats with no pause, and a negative period, such as the
                        // -1 passed by start(long), runs once.
                        if (period > 0) {
                            Thread.sleep(period);
                            if (stopped) {
                                break;
                            }
                        } else if (period < 0) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // An interruption, or an exception from a run done on this thread, ends the
                    // loop with no further runs.
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void stop() {
        stopped = true;
    }
}
