/*
 * Shadows BluetoothDevice for the printer tests: every RFCOMM socket the app opens is recorded
 * with its service UUID and gets an output stream that appends to one shared buffer, which bytes
 * and text read back. found and choose drive the discovery broadcast and the
 * SingleItemSelectorDialog, then idle the main looper so the app reacts before the test moves on.
 * All state is static and shared by every socket, so each test's setUp calls clear before
 * printing.
 */
package com.renrimex.shangyitong.module.printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.TestServer;
import com.renrimex.shangyitong.control.SingleItemSelectorDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The host's Bluetooth device shadow, keeping the RFCOMM sockets the program opens and what it
 * writes to their output streams, as a paired SPP printer would receive it.
 */
@Implements(BluetoothDevice.class)
public class SppPrinter extends ShadowBluetoothDevice {
    /**
     * Sockets in creation order; the tests check that the first one was closed after printing.
     */
    static final List<BluetoothSocket> sockets = new ArrayList<>();
    static final List<UUID> services = new ArrayList<>();
    /**
     * One buffer for all sockets, so bytes from several connections end up concatenated.
     */
    static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // The base shadow builds the socket; only its output stream is replaced.
        BluetoothSocket socket = super.createRfcommSocketToServiceRecord(uuid);
        // Both write methods are overridden, so bytes go straight into received and the pipe is
        // never connected or used.
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                // Writes may come from a thread other than the test's, so they take the same lock
                // that bytes takes to read.
                synchronized (received) {
                    received.write(b);
                }
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (received) {
                    received.write(b, off, len);
                }
            }
        });
        sockets.add(socket);
        services.add(uuid);
        return socket;
    }

    /**
     * Empties all three static stores so one test's sockets and bytes never leak into the next.
     */
    static void clear() {
        sockets.clear();
        services.clear();
        received.reset();
    }

    static byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    static String text() {
        // Decoded as GBK so the Chinese text can be matched; command bytes decode to stray
        // characters, which contains checks pass over.
        return new String(bytes(), Charset.forName("GBK"));
    }

    /** A device in range during discovery, as the adapter reports it. */
    static BluetoothDevice found(String address, String name) throws Exception {
        // a print may first wait for an answer of the server before it starts the search
        TestServer.await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // A new device object with this address and name, so it shows up as its own entry.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        // Delivered as an ACTION_FOUND broadcast carrying the device, then the main looper runs
        // the app's receivers before returning.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** Picks a row of the printer choice dialog; -1 backs out of it. */
    static void choose(int index) {
        // The dialog must already be open; otherwise the lookups below fail.
        SingleItemSelectorDialog dialog = SingleItemSelectorDialog.getInstance();
        if (index < 0) {
            dialog.onBackPressed();
        } else {
            ((ListView) dialog.findViewById(R.id.lv_numbers)).performItemClick(null, index, 0);
        }
        // The dialog closes through an animation on view_container; stepping it, advancing two
        // seconds and stepping again lets it finish, so the close completes before the test goes
        // on.
        View container = dialog.findViewById(R.id.view_container);
        Animation animation = container.getAnimation();
        if (animation != null) {
            Transformation frame = new Transformation();
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty prefix gives true, and data shorter than the prefix gives false.
     */
    static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the last suffix.length bytes; an empty suffix gives true.
     */
    static boolean endsWith(byte[] data, byte[] suffix) {
        if (data.length < suffix.length) {
            return false;
        }
        for (int i = 0; i < suffix.length; i++) {
            if (data[data.length - suffix.length + i] != suffix[i]) {
                return false;
            }
        }
        return true;
    }
}
