/*
 * Drives the intelligent lock screen against a VendorServer that is started before and stopped
 * after each test, with a saved splicer that answers the machine-number query. After sign-in and a
 * tap on tile 2, the test waits for the machine number to appear, binds the machine, and checks
 * that it is listed as open. It then stores the owner's lock window and use count on the server
 * through Net and asks the screen to refresh. Finally it waits until the splicer has received the
 * matching lock frame and a clock-setting frame.
 */
package com.norrefen.bluetooth.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The intelligent lock (tile 2) for a signed-in user with the splicer connected: the
 * connected machine is bound, its lock state shown, and the owner's lock setting written to it.
 */
@RunWith(RobolectricTestRunner.class)
public class Intellect_lock_ActTest {

    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHost.server(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bindsTheConnectedMachineAndWritesTheOwnersLockToIt() {
        // reply gives the splicer an answer to the 7E 7E 35 frame, from which the screen learns
        // MACHINE_NO.
        final SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:01")
                .reply("7E 7E 35", MachineJobs.machineNoReply(MachineJobs.MACHINE_NO));
        LoginActivityTest.signIn("13800000001", "secret1");
        NewMainGridViewAct main = MachineJobs.startMain(splicer);
        MachineJobs.tap(main, 2);

        final Intellect_lock_Act lock = MachineJobs.next(Intellect_lock_Act.class);
        final TextView machineNo = lock.findViewById(R.id.textMachineId);
        final View bind = lock.findViewById(R.id.btn_binding);
        MachineJobs.until("the machine's number", () -> bind.getVisibility() == View.VISIBLE);
        assertEquals(MachineJobs.MACHINE_NO, machineNo.getText().toString());
        bind.performClick();
        MachineJobs.untilDialog(lock.getString(R.string.binding_sucessed));
        MachineJobs.until("the bound machine listed", () -> lock.lvData.size() == 1);
        RecyclerView list = lock.findViewById(R.id.mRecyclerView);
        // The list is measured and laid out by hand at 480 by 800 so that its first row view
        // exists and can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView state = list.getChildAt(0).findViewById(R.id.item_tv_lock_state);
        assertEquals(lock.getString(R.string.current_is_open), state.getText().toString());

        // The owner allows 5 uses from 2030-01-02 03:04 to 2030-02-03 04:05 (kept by the server).
        MachineJobs.Answer saved = new MachineJobs.Answer();
        // The count and both times are sent as strings; saved collects the server's reply, and
        // await waits until it arrives.
        Net.upd_unlock_info(lock, MachineJobs.MACHINE_NO, "5", "2030-01-02 03:04:00", "2030-02-03 04:05:00", saved);
        assertTrue(saved.await().ok);
        Intellect_lock_Act.refreshIntellectAct();
        // start and end (yy MM dd hh mm) and the count, as AutoLockBleKit lays them out
        final String lockFrame = Utils.print(Utils.crc16(new byte[]{30, 1, 2, 3, 4, 30, 2, 3, 4, 5, 0, 5}));
        MachineJobs.until("the lock written: " + splicer.written(), () -> splicer.written().contains(lockFrame));
        boolean clockSet = false;
        for (String frame : splicer.written()) {
            // Any written frame that begins 7E 7E 51 00 06 counts, and |= keeps the flag once it
            // has been found.
            clockSet |= frame.startsWith("7E 7E 51 00 06");
        }
        assertTrue("the machine's clock is set with it", clockSet);
    }
}
