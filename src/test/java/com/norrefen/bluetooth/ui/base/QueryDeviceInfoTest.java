package com.norrefen.bluetooth.ui.base;

import android.content.Intent;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Machine identity on connect: once linked, the main screen asks the machine for its splice count
 * (27) and machine number (35), keeps the number and uploads the count to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryDeviceInfoTest {

    private VendorServer server;

    /**
     * Runs both before and after each test. JUnit makes a new instance per test, so server is null
     * before a test and set after one.
     */
    @Before
    @After
    public void reset() {
        TestHost.reset();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void connectQueriesCountAndNumberAndUploadsTheCount() throws Exception {
        server = TestHost.server(0);
        // Replies in the layouts handleReceivedMsg parses: a 4-byte count, an ASCII machine number.
        String count = Utils.print(Utils.crc16(new byte[]{0x7E, 0x7E, 0x27, 0x00, 0x04, 0x00, 0x00, 0x01, 0x2C}));
        byte[] no = "TESTNO01".getBytes("US-ASCII");
        byte[] body = new byte[5 + no.length];
        // The head, then the 8 ASCII bytes of the number.
        System.arraycopy(new byte[]{0x7E, 0x7E, 0x35, 0x00, (byte) no.length}, 0, body, 0, 5);
        System.arraycopy(no, 0, body, 5, no.length);
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:55")
                .reply("7E 7E 27", count)
                .reply("7E 7E 35", Utils.print(Utils.crc16(body)));

        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        // The intent AppStart started, passed on so the main screen gets its extras.
        Intent next = TestHost.nextScreen();
        Robolectric.buildActivity(NewMainGridViewAct.class, next).setup();
        TestHost.settle(4000);

        assertTrue(splicer.written().contains(Utils.print(Utils.crc16(CMD.queryCurrentTimes))));
        assertTrue(splicer.written().contains(Utils.print(Utils.crc16(CMD.queryMachineNum))));
        // Initialised with the application before the stored values are read.
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        assertEquals("TESTNO01", PreferenceUtil.getString(PreferenceUtil.MACHINE_NO, ""));
        // Cleared only when the server answered machineUpdateCnt with code 0.
        assertFalse(PreferenceUtil.getBoolean(PreferenceUtil.FIRST_CONNECTE_EVERY_OPEN_APP, true));
    }
}
