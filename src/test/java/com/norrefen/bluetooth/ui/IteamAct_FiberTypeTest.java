package com.norrefen.bluetooth.ui;

import android.widget.RadioButton;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Fibre type: main tile 4 asks the machine for its fibre type and writes the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class IteamAct_FiberTypeTest {

    @Test
    public void tileFourWritesTheTappedFibreType() {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0008", "00:11:22:33:44:08");
        byte[] typeDs = Utils.crc16(new byte[]{3}); // the fourth type (DS), as the code builds it
        splicer.reply(Utils.print(typeDs), Utils.print(Utils.crc16(new byte[]{0x7E, 0x7E, 0x16, 0x00, 0x01, 0x66})));

        ConnectedMain.tap(ConnectedMain.start(splicer), 4);
        int before = splicer.written().size();
        IteamAct_FiberType fiber = ConnectedMain.follow(IteamAct_FiberType.class).get();
        // the query the code builds (its command bytes are blank)
        assertTrue(splicer.written().subList(before, splicer.written().size()).contains("FF FF AA"));

        RadioButton ds = fiber.findViewById(R.id.radioButton_modle_4);
        ds.performClick();
        ConnectedMain.quiet();

        assertTrue(ds.isChecked());
        assertEquals(Utils.print(typeDs), splicer.written().get(splicer.written().size() - 1));
        assertEquals(fiber.getString(R.string.text_set_success), ShadowToast.getTextOfLatestToast());
    }
}
