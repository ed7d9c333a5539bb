/*
 * Checks how an expired token is handled, using a VendorServer from TestHost that is started
 * before and stopped after each test. The user signs in, the main screen opens, the token is set
 * to "expired", and the machines manager is opened so that a request goes out. The first round
 * expects a new, non-empty token to be saved. The second round also changes the saved password, so
 * the sign-in fails and the test expects a dialog asking the user to sign in again, whose confirm
 * button starts LoginActivity.
 */
package com.norrefen.bluetooth.netwok;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.LoginActivity;
import com.norrefen.bluetooth.ui.LoginActivityTest;
import com.norrefen.bluetooth.ui.MachinesManagerAct;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reply carrying the server's invalid-token text makes MyAsyncTask sign in again with the saved
 * user; when the server refuses that user, the main screen asks to sign in again (FlavorUtils.reLogin,
 * needReLogin) and leads to LoginActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAsyncTaskTest {

    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHost.server(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void invalidTokenSignsInAgainOrAsksTheUserTo() {
        LoginActivityTest.signIn("dan@example.com", "pw");
        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class).setup().get();

        // The wait below only checks that the token moved away from this value, so "expired" must
        // differ from any token a real sign-in returns.
        PreferenceUtil.commitString(PreferenceUtil.TOKEN, "expired");
        openMachinesManager(main);  // user/machine_list with the expired token
        LoginActivityTest.await(() -> !"expired".equals(PreferenceUtil.getString(PreferenceUtil.TOKEN, "")));
        String token = PreferenceUtil.getString(PreferenceUtil.TOKEN, "");
        assertNotEquals("expired", token);
        // A non-empty token shows the new sign-in saved a token rather than clearing the old one.
        assertFalse(token.isEmpty());

        PreferenceUtil.commitString(PreferenceUtil.TOKEN, "expired");
        // With this password the automatic sign-in is refused, which leads to the dialog asking
        // the user to sign in again.
        PreferenceUtil.commitString(PreferenceUtil.USER_PASSWORD, "changed elsewhere");
        MachinesManagerAct machines = openMachinesManager(main);
        LoginActivityTest.await(machines::isFinishing);  // reLogin closes all but the main screen
        // Gives the app time to show the dialog before it is read.
        TestHost.settle(200);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
        assertEquals(main.getString(R.string.pls_relogin), msg.getText().toString());
        // Confirms the dialog, and the next activity the app started must be LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Main screen, tile 2 (intelligent lock) while no machine is connected, then the dialog's OK. */
    private static MachinesManagerAct openMachinesManager(NewMainGridViewAct main) {
        GridView grid = main.findViewById(R.id.homepage_gridView_);
        // Position 2 is passed both as the position and as the item id, with the child view at
        // index 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Confirms the dialog the tile shows when no machine is connected.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent next;
        // Skips any activities started earlier until MachinesManagerAct comes up. If the queue
        // runs out first, next is null and the test fails there.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MachinesManagerAct.class.getName().equals(next.getComponent().getClassName()));
        // The screen is built from the captured intent so that it receives that intent's extras.
        return Robolectric.buildActivity(MachinesManagerAct.class, next).setup().get();
    }
}
