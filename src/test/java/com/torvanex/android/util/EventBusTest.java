/*
 * Tests a named synchronous EventBus. A Saved event carries a payload to Screen, whose private
 * @Subscribe method records it, while OtherScreen is registered alongside with a handler for the
 * base Event type. The first test checks that two posts arrive in posting order once the main
 * looper runs. The second checks that register, called from another thread, returns while a
 * dispatch is still pending on the main thread.
 */
package com.torvanex.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    static class Saved extends EventBus.Event {
        Saved(Object payload) {
            super("saved", payload);
        }
    }

    static class Screen {
        final List<Object> received = new ArrayList<>();

        @EventBus.Subscribe
        private void onSaved(Saved event) {
            received.add(event.payload);
        }
    }

    static class OtherScreen {
        @EventBus.Subscribe
        private void onOther(EventBus.Event event) {
        }
    }

    @Test
    public void subscribedHandlerReceivesEveryPostedEventOnTheMainThread() throws Exception {
        EventBus bus = EventBus.getSyncInstance("test_bus");
        Screen screen = new Screen();
        OtherScreen other = new OtherScreen();
        bus.register(screen);
        bus.register(other);

        bus.post(new Saved(1));
        bus.post(new Saved(2));

        long end = System.currentTimeMillis() + 5000;
        // Runs queued main-thread work until both payloads have arrived or five seconds have
        // passed, so a lost delivery fails the asserts instead of hanging.
        while (screen.received.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, screen.received.size());
        assertEquals(1, screen.received.get(0));
        assertEquals(2, screen.received.get(1));
    }

    @Test
    public void registeringWhileASyncDispatchWaitsForTheMainThreadDoesNotBlock() throws Exception {
        EventBus bus = EventBus.getSyncInstance("test_bus_2");
        Screen screen = new Screen();
        bus.register(screen);
        bus.post(new Saved(1));
        // The main looper is not idled during this pause, so the posted dispatch stays pending
        // there while register is tried.
        Thread.sleep(200);
        Thread other = new Thread(() -> bus.register(new Screen()));
        other.start();
        other.join(1000);
        // Read before the looper is idled, because idling lets the pending dispatch finish; the
        // loop below then delivers Saved(1).
        boolean blocked = other.isAlive();
        while (screen.received.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(false, blocked);
    }
}
