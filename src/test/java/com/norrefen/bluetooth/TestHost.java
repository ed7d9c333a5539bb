package com.norrefen.bluetooth;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.norrefen.bluetooth.app.AppManager;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.ble.AutoConnectBleKit;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the server and splicer stand-ins, and letting time pass.
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Lets ms of the app's time pass on the main looper, with real time passing too, because RxJava
     * timers and the HTTP and Bluetooth threads run on the real clock.
     */
    public static void settle(int ms) {
        // Each pass moves the looper 100 ms but sleeps only 25 ms of real time. For example,
        // settle(3000) is 30 passes and about 750 ms of real sleep. Values that are not a multiple
        // of 100 round up: settle(250) idles 300 ms. Zero or less does nothing.
        for (int t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and keeps going, so the looper still
                // gets its full time.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts the server stand-in on the given port (0: any free one) and points the app at it. */
    public static VendorServer server(int port) throws java.io.IOException {
        return server(port, null);
    }

    /** The same, serving the content folder (null: none; its layout: VendorServer's class comment). */
    public static VendorServer server(int port, java.io.File contentDir) throws java.io.IOException {
        VendorServer server = VendorServer.start(port, contentDir);
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        // Uses the port the server actually bound, so port 0 works.
        PreferenceUtil.commitString(HTTPRequest.PREF_BASE_URL, "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** A splicer in range that the app has saved as the machine to reconnect to. */
    public static SplicerStandIn savedSplicer(String name, String mac) {
        SplicerStandIn splicer = new SplicerStandIn(name, mac).advertise();
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        // The auto-connect key together with the saved address and name describes the machine to
        // reconnect to.
        PreferenceUtil.commitString(PreferenceUtil.AUTO_CONNECTE_MACHINE, mac);
        PreferenceUtil.commitString(PreferenceUtil.DEVICE_ADDRESS, mac);
        PreferenceUtil.commitString(PreferenceUtil.DEVICE_NAME, name);
        return splicer;
    }

    /** The latest activity the app started by class name (permission requests skipped), or null. */
    public static Intent nextScreen() {
        Intent next;
        // Intents with no component (permission requests) are consumed by the empty loop body.
        // Null comes back once the queue is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() == null) {
        }
        return next;
    }

    /**
     * Clears what a run leaves in the app's process-wide singletons, which outlive each test's
     * Application: the splicer link, the screens still open (and their EventBus registrations), the
     * main screen's connected flag and the preferences (PreferenceUtil keeps the first store it got).
     */
    public static void reset() {
        // The link and BleManager go down first, and screens are unregistered from EventBus before
        // they are finished.
        AutoConnectBleKit.getInstance().startDisConnect();
        BleManager.getInstance().destroy();
        // Walks a copy, so the loop never iterates the live list.
        for (AppCompatActivity a : new ArrayList<>(AppManager.getAppManager().getAllClass())) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        AppManager.getAppManager().finishAllActivity(null);
        NewMainGridViewAct.isSuccess = false;
        // Lets work queued by the disconnect and the finishes run before the store is cleared.
        settle(200);
        // Init with this test's Application before clearing.
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil.removeAll();
    }
}
