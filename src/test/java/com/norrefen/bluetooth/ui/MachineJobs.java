package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.device.SplicerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the machine jobs share: signing in through LoginActivity against
 * the server stand-in, the splicer's machine-number reply, and the app's AlertDialog.
 */
final class MachineJobs {

    static final String MACHINE_NO = "NAG0000001";

    private MachineJobs() {
    }


    /** Lets time pass until the condition holds; fails after about 20 s of the app's time. */
    static void until(String what, BooleanSupplier condition) {
        // Up to 200 rounds of 100 ms, about 20 s of the app's time. The condition is checked
        // before each round, so one that already holds costs no time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            TestHost.settle(100);
        }
        // Checked once more after the last round, so a condition that the final settle satisfied
        // still passes. The message names what was awaited.
        assertTrue(what, condition.getAsBoolean());
    }

    /** A server answer, for requests the test makes with the app's own Net calls. */
    static class Answer extends ABSTaskListener<String> {
        /**
         * Volatile so that the polling in await sees the listener's writes, whichever thread
         * delivers them.
         */
        volatile boolean done, ok;
        volatile String code, data;

        @Override
        public void onTaskFinished(HTTPRequest r, boolean ok, String code, String data, String msg,
                                   JSONBase<String> json) {
            this.ok = ok;
            // The code is taken from the parsed body, not from the code argument; tests compare it
            // with VendorServer constants such as NOT_BOUND.
            this.code = json.getCode();
            this.data = data;
            // Set last, so await never returns before ok, code and data are in place.
            this.done = true;
        }

        Answer await() {
            until("the server answered", () -> done);
            return this;
        }
    }

    /** The splicer's answer to the machine-number query (0x35): the number as ASCII. */
    static String machineNoReply(String machineNo) {
        byte[] no = machineNo.getBytes(StandardCharsets.US_ASCII);
        byte[] head = {0x7E, 0x7E, 0x35, 0x00, (byte) no.length};
        return Utils.print(Utils.crc16(Utils.addBytes(head, no)));
    }

    /** The message of the AlertDialog shown last, or null. */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog yet, or one without txt_msg, this gives null rather than throwing, so
        // untilDialog keeps waiting.
        TextView msg = d == null ? null : (TextView) d.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Waits for an AlertDialog with this message. */
    static void untilDialog(String message) {
        // The failure text includes the message last seen, to show what came instead.
        until("dialog: " + message + " (last: " + dialogMessage() + ")", () -> message.equals(dialogMessage()));
    }

    /** Presses the positive button of the AlertDialog shown last. */
    static void confirmDialog() {
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos)).performClick();
    }

    /**
     * Starts the app at AppStart and returns the main screen; with a saved splicer, once the app
     * has connected to it and, its notifications on, asked it the first thing (AutoLockBleKit).
     */
    static NewMainGridViewAct startMain(final SplicerStandIn splicer) {
        Robolectric.buildActivity(AppStart.class).setup();
        // Lets the start screen move on before next() looks for the main screen.
        TestHost.settle(3000);
        NewMainGridViewAct main = next(NewMainGridViewAct.class);
        if (splicer != null) {
            // The first frame written shows the link is up.
            until("connected", () -> !splicer.written().isEmpty());
            // On connect the main screen asks for the count, then (300 ms later) the machine number.
            TestHost.settle(3000);
            // A static flag on the main screen, set once the connect sequence succeeded.
            assertTrue(NewMainGridViewAct.isSuccess);
        }
        return main;
    }

    /** Taps a tile of the main screen. */
    static void tap(NewMainGridViewAct main, int tile) {
        ((GridView) main.findViewById(R.id.homepage_gridView_)).performItemClick(null, tile, tile);
    }

    /** The next activity started, built and shown, checked to be of the given class. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
