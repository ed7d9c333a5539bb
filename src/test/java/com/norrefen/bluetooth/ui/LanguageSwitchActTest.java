package com.norrefen.bluetooth.ui;

import android.widget.ListView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.languagelib.LanguageConfig;
import com.norrefen.bluetooth.ui.languagelib.LanguageCountry;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Language: LanguageSwitchAct lists the languages, switches the app's language and, when it
 * closes, sends the chosen language to the machine inside the global parameters it read.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchActTest {

    @Test
    public void choosingALanguageSwitchesTheAppAndSendsItToTheMachine() {
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0012", "00:11:22:33:44:12");
        // global parameters (frame 0x13, as Fiber_func_parm reads them): language at token 12
        byte[] global = {0, 1, 0, 1, 1, 1, 1, 2, 30, 1, 4, 0, 5, 6};
        splicer.reply("FF FF AA", Utils.print(Utils.crc16(Utils.addBytes(
                new byte[]{0x7E, 0x7E, 0x13, 0x00, (byte) global.length}, global))));
        NewMainGridViewAct main = ConnectedMain.start(splicer);
        main.findViewById(R.id.item_linear_3).performClick();
        ActivityController<LanguageSwitchAct> controller = ConnectedMain.follow(LanguageSwitchAct.class);
        LanguageSwitchAct languages = controller.get();

        ListView list = languages.findViewById(R.id.list_view);
        assertEquals(languages.mLanguageList.size(), list.getAdapter().getCount());
        LanguageCountry chosen = languages.mLanguageList.get(2);
        // Clicks position 2, the third entry, captured just above so its language and country can
        // be compared after the switch.
        list.performItemClick(null, 2, 2);
        assertTrue(languages.isFinishing());
        LanguageConfig config = LanguageConfig.newInstance(languages);
        // Rules out a pass where the stored value only happens to equal LANGUAGE_DEFAULT.
        assertNotEquals(LanguageConfig.LANGUAGE_DEFAULT, config.getLanguageValue());
        assertEquals(chosen.getLanguage(), config.getLanguageValue());
        assertEquals(new Locale(chosen.getLanguage(), chosen.getCountry()),
                languages.getResources().getConfiguration().locale);

        // Records how many frames were written so far, so the frame at index mark is the first one
        // written after the screen closes.
        int mark = splicer.written().size();
        controller.pause().stop().destroy();
        ConnectedMain.quiet();
        global[7] = 4; // the machine's code for the third entry of the list
        // The expected write is the bare 14-byte block with one byte changed, put through
        // Utils.crc16, with no 7E 7E 13 header like the primed reply has.
        assertEquals(Utils.print(Utils.crc16(global)), splicer.written().get(mark));
    }
}
