package com.norrefen.bluetooth.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Electrode activation (tile 8 outside Chinese). The code comes from the scan screen, the
 * machine's time and counts go to machine/validate_electrode, and the server's refusal is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaceElectrodeActTest {

    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHost.server(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds 7E 7E, the command, a zero byte, the payload length, then each payload value cut to
     * one byte, put through Utils.crc16 and printed. For example, frame(0x39, 24, 5, 6, 7, 8, 9)
     * starts 7E 7E 39 00 06 18 05.
     */
    private static String frame(int cmd, int... payload) {
        byte[] f = new byte[5 + payload.length];
        f[0] = 0x7E;
        f[1] = 0x7E;
        f[2] = (byte) cmd;
        f[4] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
        }
        return Utils.print(Utils.crc16(f));
    }

    /**
     * Iterates over a copy of the written list, so frames appended by the app during the scan
     * cannot disturb the loop.
     */
    private static boolean sent(SplicerStandIn splicer, String prefix) {
        for (String f : new ArrayList<>(splicer.written())) {
            if (f.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theScannedCodeIsCheckedWithTheServerWhichRefusesIt() throws Exception {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0003", "00:11:22:33:44:03")
                .reply("7E 7E 35", MachineJobs.machineNoReply(MachineJobs.MACHINE_NO))
                .reply("7E 7E 39", frame(0x39, 24, 5, 6, 7, 8, 9))
                .reply("7E 7E 25", frame(0x25, 0, 0, 1, 44))
                .reply("7E 7E 27", frame(0x27, 0, 0, 0, 12));
        LoginActivityTest.signIn("13800000003", "secret3");

        MachineJobs.tap(MachineJobs.startMain(splicer), 8);

        final ReplaceElectrodeAct act = MachineJobs.next(ReplaceElectrodeAct.class);
        final TextView machineNo = act.findViewById(R.id.showMachineNumber);
        MachineJobs.until("the machine's number", () -> MachineJobs.MACHINE_NO.equals(machineNo.getText().toString()));

        // no code: refused on the spot, the machine is not even asked for its time
        act.findViewById(R.id.test_scan_qrcode).performClick();
        assertEquals(act.getString(R.string.pls_input_electrode_number), ShadowToast.getTextOfLatestToast());
        // Gives the app time to write anything before asserting that no 39 query went out.
        TestHost.settle(1500);
        assertFalse(sent(splicer, "7E 7E 39"));

        // Opens the scan screen by calling the click handler directly.
        act.onScanerClick(null);
        ScanQRcodeAct scan = MachineJobs.next(ScanQRcodeAct.class);
        ((EditText) scan.findViewById(R.id.et_content)).setText("EL20240001");
        // The right button hands the code back, and it appears asynchronously in the activation
        // screen's field.
        scan.findViewById(R.id.rightScanerBtn).performClick();
        final EditText code = act.findViewById(R.id.et_content);
        MachineJobs.until("the scanned code in the field", () -> "EL20240001".equals(code.getText().toString()));

        act.findViewById(R.id.test_scan_qrcode).performClick();
        MachineJobs.untilDialog("electrode activation is a purchase that this server does not grant");
        assertTrue(sent(splicer, "7E 7E 39") && sent(splicer, "7E 7E 25") && sent(splicer, "7E 7E 27"));
        assertFalse("no activation code goes to the machine", sent(splicer, "7E 7E 30"));
    }
}
