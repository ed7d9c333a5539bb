package com.norrefen.bluetooth.ui;

import android.content.Intent;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.started;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hint an interrupted upgrade leaves: the main screen shows it when it comes to the front, and
 * its OK closes every screen but the main one and forgets the interruption.
 */
@RunWith(RobolectricTestRunner.class)
public class Hint_Error_ActTest {

    @Test
    public void mainScreenShowsTheHintWhoseOkLeadsBackToIt() throws Exception {
        VendorServer server = TestHost.server(0);
        TestHost.savedSplicer("AI-9 0001", ItemAct_Update_ActTest.MAC);
        PreferenceUtil.init(RuntimeEnvironment.getApplication());
        PreferenceUtil.commitBoolean("isShowOneHintAct", true); // left by an upgrade whose link was lost
        PreferenceUtil.removeKey(PreferenceUtil.LAST_LOCATION_TIMES); // no hint confirmed before (the preferences outlive a test)

        ActivityController<NewMainGridViewAct> main = Robolectric.buildActivity(NewMainGridViewAct.class).setup();
        Intent hint = started(Hint_Error_Act.class);
        TestHost.settle(3000);
        main.get().findViewById(R.id.tv_software_version_name).performClick();
        ItemAct_Update_Act upgrade = Robolectric.buildActivity(ItemAct_Update_Act.class, started(ItemAct_Update_Act.class)).setup().get();

        Hint_Error_Act shown = Robolectric.buildActivity(Hint_Error_Act.class, hint).setup().get();
        shown.findViewById(R.id.btn_pos).performClick();
        assertTrue(shown.isFinishing());
        assertTrue(upgrade.isFinishing());
        assertFalse(main.get().isFinishing());
        assertFalse(PreferenceUtil.getBoolean("isShowOneHintAct", true));

        main.pause().resume();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(Hint_Error_Act.class.getName()));
        }
        server.stop();
    }

    /** A phone whose language writes decimals with a comma gets the hint too. */
    @Test
    public void mainScreenShowsTheHintUnderACommaDecimalLocale() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        VendorServer server = TestHost.server(0);
        try {
            PreferenceUtil.init(RuntimeEnvironment.getApplication());
            PreferenceUtil.commitBoolean("isShowOneHintAct", true);
            PreferenceUtil.removeKey(PreferenceUtil.LAST_LOCATION_TIMES);
            Robolectric.buildActivity(NewMainGridViewAct.class).setup();
            started(Hint_Error_Act.class);
        } finally {
            Locale.setDefault(before);
            server.stop();
        }
    }
}
