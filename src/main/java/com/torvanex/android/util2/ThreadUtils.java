/*
 * Routes work onto the Android main thread through one Handler bound to the main Looper.
 * runOnMainThread runs the Runnable at once when the caller is already on the main thread and
 * posts it otherwise. The runOnMainAction overloads wrap an Action, Consumer or BiConsumer and its
 * arguments into a Runnable and send it down the same path. Null callbacks are ignored.
 */
package com.torvanex.android.util2;

import android.os.Handler;
import android.os.Looper;

import com.torvanex.android.callback.Action;
import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.callback.Consumer;

/**
 * <h1>线程工具类</h1><br>
 */
public class ThreadUtils {

    private static Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            // Running inline keeps order with the caller's code on the main thread, whereas a post
            // would run only after the current message finishes.
            if (isMainThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, int delayMillis) {
        if (runnable != null) {
            // Always posts, even from the main thread, so the runnable runs no earlier than
            // delayMillis later.
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static void runOnMainAction(final Action runnable) {
        if (runnable != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public static <T> void runOnMainAction(final Consumer<T> consumer, final T t) {
        if (consumer != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    consumer.accept(t);
                }
            });
        }
    }

    public static <T, T1> void runOnMainAction(final BiConsumer<T, T1> consumer, final T t, final T1 t1) {
        if (consumer != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    consumer.accept(t, t1);
                }
            });
        }
    }

    public static boolean isMainThread() {
        // Compares the thread id of the current thread with that of the main Looper's thread.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }
}
