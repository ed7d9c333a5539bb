/*
 * Starts the app through AppStart, lets 3 seconds of app time pass, and builds the main screen
 * from the intent the start screen produced. The test toggles FLAG_KEEP_SCREEN_ON with the light
 * icon, then starts the app again to check that the setting carried over. TestHost.reset runs
 * before and after the test so that no saved setting leaks into other tests.
 */
package com.norrefen.bluetooth.newui;

import android.view.WindowManager;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.ui.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Keep the screen on: the main screen's light icon toggles FLAG_KEEP_SCREEN_ON, and the choice
 * holds when the app is started again.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainGridViewActTest {

    @Before
    @After
    public void reset() {
        TestHost.reset();
    }

    private static NewMainGridViewAct startApp() {
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        return Robolectric.buildActivity(NewMainGridViewAct.class, TestHost.nextScreen()).setup().get();
    }

    private static boolean keepsScreenOn(NewMainGridViewAct main) {
        // FLAG_KEEP_SCREEN_ON is a single bit in the window flags, so any non-zero result means it
        // is set.
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void lightIconTogglesKeepScreenOnAndKeepsTheChoice() {
        NewMainGridViewAct main = startApp();
        assertFalse(keepsScreenOn(main));

        main.findViewById(R.id.light_icon).performClick();
        assertTrue(keepsScreenOn(main));

        // A new activity is started here, so the flag being set on it can only come from the saved
        // setting.
        NewMainGridViewAct again = startApp();
        assertTrue("the choice holds on the next start", keepsScreenOn(again));

        // Turning the setting off on the restarted screen shows that the saved state can be
        // toggled back as well.
        again.findViewById(R.id.light_icon).performClick();
        assertFalse(keepsScreenOn(again));
    }
}
