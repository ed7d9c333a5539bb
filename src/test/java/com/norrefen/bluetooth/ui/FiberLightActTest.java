/*
 * Checks FiberLightAct, reached from main tile 7 with a connected splicer, by counting and reading
 * the frames the splicer records. Opening the screen must send a FF FF AA frame and the
 * machine-number query. The red light button must write nothing, and a mode button must write a FF
 * FF AA frame. Saving a reference value must end with a frame carrying that value.
 */
package com.norrefen.bluetooth.ui;

import android.widget.EditText;
import android.widget.GridView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.CMD;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Fibre light (main tile 7, AI-9/S9 machines): FiberLightAct switches the red light and
 * the power meter.
 */
@RunWith(RobolectricTestRunner.class)
public class FiberLightActTest {

    @Test
    public void tileSevenSwitchesTheLightAndSetsThePowerMeterReference() {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0011", "00:11:22:33:44:11");
        ConnectedMain.tap(ConnectedMain.start(splicer), 7);
        // Fixes the written count before the screen opens, so only the frames sent by the screen
        // itself are compared.
        int mark = splicer.written().size();
        FiberLightAct light = ConnectedMain.follow(FiberLightAct.class).get();
        List<String> sent = splicer.written().subList(mark, splicer.written().size());
        assertTrue(sent.toString(), sent.contains("FF FF AA") && sent.contains(Utils.print(CMD.queryMachineNum)));

        // the red light's frames are blank (new byte[]{}): nothing reaches the machine
        mark = splicer.written().size();
        light.findViewById(R.id.radioButton_light_2).performClick();
        ConnectedMain.quiet();
        assertEquals(mark, splicer.written().size());

        GridView modes = light.findViewById(R.id.btn_gridView);
        modes.getAdapter().getView(1, null, modes).findViewById(R.id.btn).performClick();
        ConnectedMain.quiet();
        // The red light wrote nothing, so mark still points at the first frame the mode button
        // sent.
        assertEquals("FF FF AA", splicer.written().get(mark));

        ((EditText) light.findViewById(R.id.et_content)).setText("-3.5");
        light.findViewById(R.id.btn_save).performClick();
        ConnectedMain.quiet();
        // A5: sign 01 (negative), 3, then the two decimals 50
        byte[] reference = Utils.crc16(new byte[]{0x7E, 0x7E, (byte) 0xA5, 0x00, 0x03, 0x01, 3, 50});
        assertEquals(Utils.print(reference), splicer.written().get(splicer.written().size() - 1));
    }
}
