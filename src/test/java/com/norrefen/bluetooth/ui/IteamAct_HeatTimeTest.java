package com.norrefen.bluetooth.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Heating time: main tile 3 reads the machine's heating setting and writes the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class IteamAct_HeatTimeTest {

    @Test
    public void tileThreeShowsTheMachinesHeatingAndWritesTheChosenTime() {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0007", "00:11:22:33:44:07");
        // heating parameters (frame 0x15): tube 2, the five tubes' times 20..60 s, mode 0
        String heating = Utils.print(Utils.crc16(new byte[]{0x7E, 0x7E, 0x15, 0x00, 0x08, 2, 20, 30, 40, 50, 60, 0, 0}));
        // the query the code builds (its command bytes are blank): FF FF AA
        splicer.reply(Utils.print(Utils.crc16(new byte[]{})), heating);
        byte[] setting = Utils.crc16(new byte[]{1, 20, 45, 40, 50, 60, 0, 0});
        splicer.reply(Utils.print(setting), Utils.print(Utils.crc16(new byte[]{0x7E, 0x7E, 0x15, 0x00, 0x01, 0x66})));

        ConnectedMain.tap(ConnectedMain.start(splicer), 3);
        IteamAct_HeatTime heat = ConnectedMain.follow(IteamAct_HeatTime.class).get();
        TextView pipe = heat.findViewById(R.id.tv_choosePipe);
        EditText time = heat.findViewById(R.id.et_heatTime);
        assertEquals(heat.getString(R.string.heat_40mm), pipe.getText().toString());
        assertEquals("40", time.getText().toString());

        heat.findViewById(R.id.choosePipeLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(heat.getString(R.string.heat_34mm), pipe.getText().toString());
        assertEquals("30", time.getText().toString());
        time.setText("45");
        heat.findViewById(R.id.et_heatTimeShow).performClick();
        ConnectedMain.quiet();

        assertTrue(splicer.written().toString(), splicer.written().contains(Utils.print(setting)));
        assertEquals(heat.getString(R.string.text_set_success), ShadowToast.getTextOfLatestToast());
    }
}
