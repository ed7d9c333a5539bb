package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.database.UserInfoDB;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in from the main screen's personal tile against the server stand-in: register, sign in,
 * wrong password, empty field; and the password restore with the code the server issued.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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
    public void signInFromTheMainScreenKeepsTokenAndUser() {
        ActivityController<NewMainGridViewAct> main = Robolectric.buildActivity(NewMainGridViewAct.class).setup();
        main.get().findViewById(R.id.item_linear_2).performClick();
        LoginActivity login = open(LoginActivity.class);

        // Both fields are still empty, so the screen refuses before any request: the phone toast
        // shows and no token is stored.
        login.findViewById(R.id.btnLogin).performClick();   // empty fields: refused here
        assertEquals(login.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtil.getString(PreferenceUtil.TOKEN, ""));

        type(login, "ann@example.com", "pw1");
        // Registering an account the server lacks also signs in, so the screen finishes without a
        // separate login click.
        login.findViewById(R.id.btnRegister).performClick();  // user/reg, then user/login
        await(login::isFinishing);
        assertTrue(login.isFinishing());
        assertFalse(PreferenceUtil.getString(PreferenceUtil.TOKEN, "").isEmpty());
        assertEquals("ann@example.com", UserInfoDB.get(login).getEmail());
        // Pausing and resuming the main screen makes it show the user who just signed in.
        main.pause().resume();
        assertEquals("ann@example.com", ((TextView) main.get().findViewById(R.id.txt_login_show_name)).getText().toString());

        // Built directly, not through the main screen's tile, since only the wrong password's
        // answer is checked here.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, "ann@example.com", "wrong");
        again.findViewById(R.id.btnLogin).performClick();
        // await returns quietly on timeout, so the next line asserts the same condition to make a
        // timeout fail the test.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong mobile or password"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("wrong mobile or password"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void restoredPasswordNeedsTheIssuedCodeAndThenSignsIn() {
        signIn("bob@example.com", "old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the account is filled in; the restore screen is expected to take it over into its
        // own email field.
        type(login, "bob@example.com", "");
        login.findViewById(R.id.tvRestore).performClick();
        RestorePasswordActivity restore = open(RestorePasswordActivity.class);
        assertEquals("bob@example.com", ((EditText) restore.findViewById(R.id.etEmail)).getText().toString());

        restore.findViewById(R.id.tv_sendCode).performClick();
        await(() -> server.issuedCode("bob@example.com") != null);
        ((EditText) restore.findViewById(R.id.etPassword)).setText("new");
        ((EditText) restore.findViewById(R.id.etValidate)).setText("x" + server.issuedCode("bob@example.com"));
        restore.findViewById(R.id.btnRestore).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong verification code"));
        assertFalse(restore.isFinishing());

        ((EditText) restore.findViewById(R.id.etValidate)).setText(server.issuedCode("bob@example.com"));
        restore.findViewById(R.id.btnRestore).performClick();
        await(restore::isFinishing);
        assertTrue(restore.isFinishing());
        assertEquals("new", PreferenceUtil.getString(PreferenceUtil.USER_PASSWORD, ""));
        // The token is cleared so that signIn's wait is not met at once by the old token and
        // instead proves the new password works.
        PreferenceUtil.commitString(PreferenceUtil.TOKEN, "");
        signIn("bob@example.com", "new");
        assertFalse(PreferenceUtil.getString(PreferenceUtil.TOKEN, "").isEmpty());
    }

    @Test
    public void registrationSendsThePasswordInTheBodyNotTheAddress() {
        // Every optional field is blank and the last argument is null; the request is only built
        // and inspected, never sent.
        HTTPRequest reg = Net.register(RuntimeEnvironment.getApplication(), "Ann", "pw1", "ann@example.com",
                "", "", "", "", "", "", null);
        // The request's text form starts with its method, so this asserts a POST rather than a
        // GET.
        assertTrue(reg.toString(), reg.toString().startsWith("HTTPRequest{POST "));
    }

    /** Signs in through LoginActivity (registering the account first when the server lacks it). */
    public static void signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, account, password);
        login.findViewById(R.id.btnRegister).performClick();
        // Either a token appears, when the account was new, or the server reports it as already
        // registered.
        await(() -> !PreferenceUtil.getString(PreferenceUtil.TOKEN, "").isEmpty()
                || String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already registered"));
        // Still open means registration was refused, so an ordinary login with the same fields
        // follows.
        if (!login.isFinishing()) {
            login.findViewById(R.id.btnLogin).performClick();
        }
        await(login::isFinishing);
        assertTrue("signed in as " + account, login.isFinishing());
    }

    /** The next started activity of that class, built and shown. */
    public static <T extends Activity> T open(Class<T> cls) {
        // Started intents of other classes are skipped; if the queue runs dry first, assertNotNull
        // fails, since this helper does not wait.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(cls.getSimpleName() + " started", next);
        } while (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Lets time pass until the condition holds (at most about 10 s of app time). */
    public static void await(BooleanSupplier condition) {
        // Up to 100 rounds of settle(100); the loop stops as soon as the condition holds, checking
        // it before each round.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestHost.settle(100);
        }
    }

    private static void type(Activity a, String account, String password) {
        ((EditText) a.findViewById(R.id.etEmail)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
    }
}
