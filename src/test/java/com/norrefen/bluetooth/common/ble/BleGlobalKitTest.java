package com.norrefen.bluetooth.common.ble;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.bluetooth.ui.LanguageSwitchAct;
import com.norrefen.device.SplicerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Disconnect and loss of link: the main screen's disconnect entry ends the link; a link lost on
 * the device side closes the screens above the main one and tells it ("exra_action_heart").
 */
@RunWith(RobolectricTestRunner.class)
public class BleGlobalKitTest {

    /**
     * Set by connectOnStart; state() reads its connection text.
     */
    private NewMainGridViewAct main;
    /**
     * The device linked on start, kept so the link can still be checked after the app drops it.
     */
    private BleDevice linked;

    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    /**
     * Saves the splicer, runs AppStart for 3 s, builds the main screen from the intent AppStart
     * started and gives it 3 s to link; it asserts the link so later failures are not blamed on
     * connecting.
     */
    private SplicerStandIn connectOnStart() {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:55");
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        Intent next = TestHost.nextScreen();
        main = Robolectric.buildActivity(NewMainGridViewAct.class, next).setup().get();
        TestHost.settle(3000);
        linked = BleGlobalKit.getInstance().getBleDevice();
        assertTrue(BleManager.getInstance().isConnected(linked));
        return splicer;
    }

    private String state() {
        return ((TextView) main.findViewById(R.id.tv_connecte_state)).getText().toString();
    }

    @Test
    public void linkLostOnTheDeviceSideBringsTheDisconnectedState() {
        SplicerStandIn splicer = connectOnStart();
        // This grid entry opens the language screen, which becomes the screen above the main one.
        main.findViewById(R.id.item_linear_3).performClick();
        Intent language = TestHost.nextScreen();
        assertEquals(LanguageSwitchAct.class.getName(), language.getComponent().getClassName());
        Activity above = Robolectric.buildActivity(LanguageSwitchAct.class, language).setup().get();

        // The splicer ends the link itself; the app only sees the loss.
        splicer.dropLink();
        TestHost.settle(1000);

        // The loop keeps the last heart broadcast sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent heart = null;
        for (Intent i : sent) {
            if ("exra_action_heart".equals(i.getAction())) heart = i;
        }
        // The extra defaults to true here, so the test passes only if the broadcast carries state
        // = false explicitly.
        assertFalse(heart.getBooleanExtra("state", true));
        assertTrue(above.isFinishing());
        assertFalse(BleManager.getInstance().isConnected(linked));
        assertEquals(main.getString(R.string.un_connecte_device), state());
    }

    @Test
    public void disconnectEntryEndsTheLink() {
        connectOnStart();
        // Tapping the state text opens a confirm dialog; btn_pos confirms the disconnect.
        main.findViewById(R.id.tv_connecte_state).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestHost.settle(500);

        assertFalse(BleManager.getInstance().isConnected(linked));
        assertEquals(main.getString(R.string.un_connecte_device), state());
    }
}
