package com.norrefen.bluetooth.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The personal centre, opened by the main screen's personal tile once signed in: it shows the
 * user; logout clears the token and the user, and the main screen (ExitEvent) shows "login" again.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActTest {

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
    public void showsTheSignedInUserAndLogsOut() {
        LoginActivityTest.signIn("cat@example.com", "pw");
        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class).setup().get();
        TextView label = main.findViewById(R.id.txt_login_show_name);
        assertEquals("cat@example.com", label.getText().toString());

        // item_linear_2 is the main-screen tile that, once signed in, opens the personal centre.
        main.findViewById(R.id.item_linear_2).performClick();
        PersonalCenterAct centre = LoginActivityTest.open(PersonalCenterAct.class);
        assertEquals("cat@example.com", ((EditText) centre.findViewById(R.id.etEmail)).getText().toString());

        centre.findViewById(R.id.btnExit).performClick();
        // Confirms the logout prompt by pressing the positive button of the dialog shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Lets queued work run before the effects of logout are checked.
        TestHost.settle(200);
        assertTrue(centre.isFinishing());
        assertEquals("", PreferenceUtil.getString(PreferenceUtil.TOKEN, ""));
        assertNull(UserInfoDB.get(main));
        // The main screen is not rebuilt, so its label must have been reset from its login text
        // back to the login string while it stayed open.
        assertEquals(main.getString(R.string.login), label.getText().toString());
    }
}
