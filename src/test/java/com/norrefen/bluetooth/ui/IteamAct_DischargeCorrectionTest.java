/*
 * Checks the arc-correction flow from main tile 5 by counting the frames the splicer records. The
 * confirm dialog's positive button must lead to IteamAct_DischargeCorrection. That screen must
 * send exactly one frame and show the set-success toast once the splicer's prepared answer
 * arrives. The screen's last view, the exit control, must send exactly one more frame and finish
 * the activity.
 */
package com.norrefen.bluetooth.ui;

import android.view.ViewGroup;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Arc (discharge) correction: main tile 5 asks to confirm, then the screen enters the
 * correction mode and its exit button leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class IteamAct_DischargeCorrectionTest {

    @Test
    public void tileFiveConfirmsThenEntersAndLeavesCorrectionMode() {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0009", "00:11:22:33:44:09");
        // enter and exit are the frames the code builds (command bytes blank): FF FF AA
        splicer.reply("FF FF AA", Utils.print(Utils.crc16(new byte[]{0x7E, 0x7E, 0x17, 0x00, 0x01, 0x66})));

        NewMainGridViewAct main = ConnectedMain.start(splicer);
        // Taken after the connection queries have gone quiet, so the asserts below count only the
        // frames of this flow.
        int before = splicer.written().size();
        ConnectedMain.tap(main, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        IteamAct_DischargeCorrection correction = ConnectedMain.follow(IteamAct_DischargeCorrection.class).get();

        assertEquals(before + 1, splicer.written().size());
        assertEquals("FF FF AA", splicer.written().get(before));
        assertEquals(correction.getString(R.string.text_set_success), ShadowToast.getTextOfLatestToast());

        // The exit control is found as the last child of the layout's root view rather than by id,
        // so it depends on the layout keeping that view last.
        ViewGroup screen = (ViewGroup) ((ViewGroup) correction.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick(); // exit_discharge_correction_mode
        ConnectedMain.quiet();

        List<String> written = splicer.written();
        assertEquals(before + 2, written.size());
        assertEquals("FF FF AA", written.get(before + 1));
        assertTrue(correction.isFinishing());
    }
}
