/*
 * Runs the scan-and-connect path with two advertising splicers, resetting TestHost state before
 * and after because preferences and Bluetooth state outlive a single test. The main screen's
 * connection label opens DeviceScanActivity, and the test asserts that only one of the two devices
 * is listed. After tapping it, the test checks that its address was saved as the auto-connect
 * machine, that the label reads connected, and that the other device has no connection.
 */
package com.norrefen.bluetooth.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.device.SplicerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scan and connect: the main screen's connect entry opens the scan screen, which lists the
 * splicers it finds, connects the one tapped and saves it; the main screen then shows it connected.
 * A device whose name the code refuses is neither listed nor connected.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanActivityTest {

    /**
     * Annotated as both, so each test starts and ends from a freshly reset TestHost.
     */
    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    @Test
    public void tappedSplicerIsConnectedAndSavedAndARefusedNameIsNot() {
        SplicerStandIn splicer = new SplicerStandIn("AI-9 0001", "00:11:22:33:44:55").advertise();
        SplicerStandIn refused = new SplicerStandIn("XY-7 0002", "00:11:22:33:44:66").advertise();
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class, TestHost.nextScreen()).setup().get();
        TestHost.settle(500);
        // Clears the activities queued during startup, so the next nextScreen() returns the scan
        // screen that the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        TextView state = main.findViewById(R.id.tv_connecte_state);
        state.performClick();
        Intent scan = TestHost.nextScreen();
        assertEquals(DeviceScanActivity.class.getName(), scan.getComponent().getClassName());
        DeviceScanActivity scanAct = Robolectric.buildActivity(DeviceScanActivity.class, scan).setup().get();
        TestHost.settle(1000);

        ListView list = scanAct.findViewById(R.id.list_view);
        ListAdapter found = list.getAdapter();
        // Only one entry is listed although two devices advertise, because the refused name is
        // left out of the list.
        assertEquals(1, found.getCount());
        assertEquals("AI-9 0001", ((BleDevice) found.getItem(0)).getName());
        // Clicks the row view the adapter builds for position 0, as a user tap would; the settle
        // that follows lets the connection and the save finish.
        found.getView(0, null, list).performClick();
        TestHost.settle(3000);

        PreferenceUtil.init(main);
        assertEquals(splicer.getAddress(), PreferenceUtil.getString(PreferenceUtil.AUTO_CONNECTE_MACHINE, ""));
        assertEquals(main.getString(R.string.connecte_success), state.getText().toString());
        // Builds a BleDevice for the refused address from the default adapter, only to ask
        // BleManager whether it is connected; it must not be.
        assertFalse(BleManager.getInstance().isConnected(
                new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(refused.getAddress()))));
    }
}
