/*
 * Delivers Event objects by reflection: post hands each event to an executor, and dispatch runs
 * every Subscribe-annotated method declared on a registered subscriber whose one parameter type is
 * the event's class. Buses are shared per name. Subscribers sit in a WeakSet, so an object
 * referenced nowhere else can drop out without unregister. On a sync bus a Counter tallies
 * handlers, so dispatch blocks until its main-thread handlers have finished.
 */
package com.torvanex.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torvanex.android.weakset.WeakSet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBus {
    private static HashMap<String, EventBus> instances = new HashMap<>();
    private ExecutorService executor;
    /**
     * Bound to the main looper, so tasks posted through it run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private WeakSet<Object> subscribers = new WeakSet<>();
    boolean async;

    public static synchronized EventBus getInstance(String name) {
        return obtain(name, true);
    }

    public static synchronized EventBus getSyncInstance(String name) {
        return obtain(name, false);
    }

    /**
     * An existing bus is returned unchanged, so after getInstance("x") a later
     * getSyncInstance("x") still gets the asynchronous bus.
     */
    private static synchronized EventBus obtain(String name, boolean async) {
        if (!instances.containsKey(name)) {
            instances.put(name, new EventBus(async));
        }
        return instances.get(name);
    }

    private EventBus(boolean async) {
        this.async = async;
        if (async) {
            // A cached pool lets dispatches of several events overlap, so their delivery order
            // isn't fixed.
            executor = Executors.newCachedThreadPool();
        } else {
            // One thread dispatches events one at a time in post order, and each dispatch waits
            // for its main-thread handlers before the next starts.
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (subscribers.contains(subscriber)) {
            subscribers.remove(subscriber);
        }
    }

    public void post(final Event event) {
        // A null event is dropped silently; otherwise dispatch runs later on the executor, so post
        // returns at once.
        if (event != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    /**
     * Runs over a copy of the subscribers taken under the bus lock; the sync-mode wait holds no bus
     * lock, so a main-thread register or unregister meanwhile can't block the handlers it waits for.
     */
    private void dispatch(final Event event) {
        final Object[] subscribers;
        synchronized (this) {
            subscribers = this.subscribers.toArray();
        }
        // Completion means count equals total exactly: the subscriber count plus one for each
        // further handler a subscriber has for this event. In sync mode count rises
        // once per null subscriber, once per subscriber without a handler for this event and once
        // per handler run.
        final Counter counter = new Counter(subscribers.length);
        for (final Object subscriber : subscribers) {
            if (subscriber == null) {
                if (!async) {
                    synchronized (counter) {
                        counter.increment();
                    }
                }
                continue;
            }
            // Only methods declared on the subscriber's own class are seen, so handlers inherited
            // from a superclass don't run.
            Method[] methods = subscriber.getClass().getDeclaredMethods();
            boolean handled = false;
            for (final Method method : methods) {
                Subscribe subscribe = method.getAnnotation(EventBus.Subscribe.class);
                if (subscribe != null) {
                    Class<?>[] arguments = method.getParameterTypes();
                    if (arguments.length == 1) {
                        // Exact class match: a handler taking a supertype of the event's class is
                        // skipped.
                        if (arguments[0] == event.getClass()) {
                            // Example: subscriber A with two handlers and B with none give total
                            // 2, raised to 3 by A's second handler; count reaches 3 from A's two
                            // runs plus B's increment.
                            if (handled) {
                                synchronized (counter) {
                                    counter.total++;
                                }
                            }
                            handled = true;
                            EventTask task = new EventTask() {
                                @Override
                                public void run() {
                                    // "async" here is the task's own flag: true when posted to the main thread
                                    if (!EventBus.this.async && async) {
                                        synchronized (counter) {
                                            try {
                                                // The ready flag covers dispatch having already
                                                // notified before this task ran, so the task doesn't
                                                // wait for a notify that already happened.
                                                if (!counter.ready.get()) {
                                                    Log.d("EVENT", "counter wait");
                                                    counter.wait();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    method.setAccessible(true);
                                    try {
                                        // An exception from the handler is printed and otherwise
                                        // ignored, and the count still rises afterwards.
                                        method.invoke(subscriber, event);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!EventBus.this.async) {
                                        counter.increment();
                                        if (async) {
                                            synchronized (counter) {
                                                // Only the handler that brings count up to total
                                                // wakes the dispatch thread waiting on the event.
                                                if (counter.isComplete()) {
                                                    Log.d("EVENT", "notify");
                                                    synchronized (event) {
                                                        event.notify();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            };
                            // Handlers default to the main thread; async false runs them right
                            // here on the dispatch thread, before the next method is looked at.
                            if (subscribe.async()) {
                                task.async = true;
                                handler.post(task);
                            } else {
                                task.run();
                            }
                        }
                    }
                }
            }
            // A subscriber with no matching handler counts once, so it doesn't leave the sync
            // dispatch waiting.
            if (!handled && !async) {
                synchronized (counter) {
                    counter.increment();
                }
            }
        }
        // In sync mode, release the main-thread tasks and block until every subscriber has been counted
        if (!async) {
            try {
                Log.d("EVENT", "wait");
                // Holding the event lock before releasing the main-thread tasks means a task
                // completing the count can't notify until this thread is already in event.wait.
                synchronized (event) {
                    synchronized (counter) {
                        Log.d("EVENT", "counter notify");
                        counter.ready.set(true);
                        counter.notify();
                    }
                    if (!counter.isComplete()) {
                        event.wait();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class EventTask implements Runnable {
        public boolean async;

        @Override
        public void run() {

        }
    }

    public static class Event {
        public Object tag, payload;

        public Event(Object tag, Object payload) {
            this.tag = tag;
            this.payload = payload;
        }
    }

    /**
     * Per-dispatch tally shared by the dispatch thread and its handler tasks; its monitor is also
     * what main-thread tasks wait on until ready is set.
     */
    class Counter {
        private int count;
        private int total;
        AtomicBoolean ready = new AtomicBoolean(false);

        Counter(int total) {
            this.total = total;
        }

        void increment() {
            this.count++;
            Log.d("EVENT", "counter add count:" + count);
        }

        boolean isComplete() {
            return total == count;
        }
    }

    /**
     * Runtime retention is what lets dispatch find the annotation by reflection; marked methods
     * need exactly one parameter to be called.
     */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Subscribe {
        boolean async() default true;
    }
}
