/*
 * Checks that the shared BluetoothPrinter runs one job at a time and that a job's life ends
 * cleanly, with SppPrinter shadowing BluetoothDevice so that sockets and written bytes are
 * captured. Each test logs in against TestServer and records every state the printer reports
 * through listener. It then drives discovery and the choice dialog and inspects what the shadow
 * captured.
 */
package com.renrimex.shangyitong.module.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.module.account.activity.LoginActivity;
import com.torvanex.android.callback.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SppPrinter.class)
public class BluetoothPrinterTest {
    /**
     * Every state value the printer reports, in arrival order; the ordering and count checks at
     * the end of the test read this list.
     */
    private final List<Integer> states = new ArrayList<>();
    private final Consumer<Integer> listener = new Consumer<Integer>() {
        @Override
        public void accept(Integer state) {
            states.add(state);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        SppPrinter.clear();
        TestServer.login("13900000092", "secret9");
        // the choice dialog opens over the screen on top
        Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @Test
    public void doneCallbackRunsOnceAndClosesTheSocket() throws Exception {
        // While a job is open, a further startPrint returns false and shows the busy toast instead
        // of queueing.
        assertTrue(BluetoothPrinter.getInstance().startPrint(new ThermalPrinter(null), listener));
        assertFalse(BluetoothPrinter.getInstance().startPrint(new ThermalPrinter(null), listener));
        assertEquals("还有未完成的打印任务，请稍候再试", ShadowToast.getTextOfLatestToast());

        final AtomicInteger done = new AtomicInteger();
        // The completion Runnable only counts its calls, so the test can prove it runs exactly
        // once.
        ThermalPrinter task = new ThermalPrinter(new Runnable() {
            @Override
            public void run() {
                done.incrementAndGet();
            }
        }) {
            @Override
            public void execute() {
                // Queues one known text line before the base execute runs, so the captured output
                // can be compared exactly.
                enqueue(new Runnable() {
                    @Override
                    public void run() {
                        printText("测试");
                    }
                });
                super.execute();
            }
        };
        assertTrue(BluetoothPrinter.getInstance().startPrint(task, listener));
        SppPrinter.found("00:11:22:33:44:06", "TP-58");
        SppPrinter.choose(0);
        // After state 6 arrives, the sleep and the main looper drain give any late or duplicate
        // completion callback time to post before the counts are checked.
        TestServer.await(() -> states.contains(6));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.get());
        assertEquals("测试", SppPrinter.text());
        // The socket must have been opened with the standard Serial Port Profile UUID.
        assertEquals(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"), SppPrinter.services.get(0));
        assertFalse(SppPrinter.sockets.get(0).isConnected());
        // lastIndexOf(1) lets state 1 repeat early on, but its last report must come before 3, and
        // 3, 4 and 6 must follow in that order.
        assertTrue(states.lastIndexOf(1) < states.indexOf(3) && states.indexOf(3) < states.indexOf(4) && states.indexOf(4) < states.indexOf(6));
        // The final state is reported exactly once.
        assertEquals(1, Collections.frequency(states, 6));
    }
}
