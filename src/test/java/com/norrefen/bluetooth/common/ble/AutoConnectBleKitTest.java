package com.norrefen.bluetooth.common.ble;

import android.content.Intent;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.bluetooth.ui.IteamAct_Hint_Connect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Auto-connect: with a saved machine the app links to it on start, without the scan screen;
 * with none the main screen opens the connect hint.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectBleKitTest {

    /**
     * Runs before and after each test, since the app's singletons outlive each test's Application.
     */
    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    /**
     * After AppStart has run for 3 s, the activity it started is built from that same intent, so
     * the main screen gets AppStart's extras.
     */
    private static NewMainGridViewAct startApp() {
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        Intent next = TestHost.nextScreen();
        return Robolectric.buildActivity(NewMainGridViewAct.class, next).setup().get();
    }

    @Test
    public void savedMachineIsConnectedOnStart() {
        // Saved before startApp, because the app reads the saved machine when it starts.
        TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:55");
        NewMainGridViewAct main = startApp();
        TestHost.settle(3000);

        assertEquals(main.getString(R.string.connecte_success),
                ((TextView) main.findViewById(R.id.tv_connecte_state)).getText().toString());
        assertTrue(BleManager.getInstance().isConnected(BleGlobalKit.getInstance().getBleDevice()));
        // Null means no further activity was started by class name.
        assertNull("no scan screen nor hint", TestHost.nextScreen());
    }

    @Test
    public void withoutSavedMachineTheConnectHintShows() {
        startApp();
        TestHost.settle(500);

        // Without a saved machine, the first screen the main screen starts must be the connect
        // hint.
        Intent hint = TestHost.nextScreen();
        assertEquals(IteamAct_Hint_Connect.class.getName(), hint.getComponent().getClassName());
        IteamAct_Hint_Connect act = Robolectric.buildActivity(IteamAct_Hint_Connect.class, hint).setup().get();
        assertTrue(act.findViewById(R.id.btn_connect_ble).isShown());
    }
}
