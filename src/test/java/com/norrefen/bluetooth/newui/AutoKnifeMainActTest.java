package com.norrefen.bluetooth.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.common.Utils;
import com.norrefen.bluetooth.netwok.ABSTaskListener;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.netwok.bean.JSONBase;
import com.norrefen.bluetooth.ui.WebViewAct;
import com.norrefen.bluetooth.ui.knife.KnifeCleanBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingLengthAct;
import com.norrefen.bluetooth.ui.knife.KnifeCuttingTypeAct;
import com.norrefen.bluetooth.ui.knife.KnifeFactorySetAct;
import com.norrefen.bluetooth.ui.knife.KnifeReplaceBladeAct;
import com.norrefen.bluetooth.ui.knife.KnifeSystemParameterAct;
import com.norrefen.bluetooth.ui.knife.KnifeTensionAdjustAct;
import com.norrefen.bluetooth.ui.widget.RulerView;
import com.norrefen.bluetooth.ui.widget.seekbar.RangeSeekBar;
import com.norrefen.device.SplicerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cleaver's main screen (flavor ZSAutoKnife), started by the host, with the splicer stand-in
 * playing a cleaver: it shows what the cleaver reports, sends the cut, reset, LED, tension and
 * auto-cut commands, and uploads the cut count.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoKnifeMainActTest {

    /** A frame from its header and payload hex, with CRC and AA added. */
    static String frame(String hex) {
        return Utils.print(Utils.crc16(Utils.hexString2Bytes(hex)));
    }

    /** The cleaver: length 12.5 mm (7D 00), tension on, pattern 2, auto-cut on, LED 40 %; 1234 cuts; serial CT0000000001. */
    static SplicerStandIn cleaver() {
        // Each reply maps one request frame to an answer. In the 24 reply, D2 04 00 00 is read low
        // byte first: 0x04D2 = 1234. The 28 reply's length 0x18 = 24 covers 8 zero bytes, the 12
        // serial bytes and 4 trailing bytes.
        return TestHost.savedSplicer("CT-0001", "00:11:22:33:44:77")
                .reply("7E 7E FC 00 01 26", frame("7E 7E 26 00 06 7D 00 01 02 01 28"))
                .reply("7E 7E FC 00 01 24", frame("7E 7E 24 00 04 D2 04 00 00"))
                .reply("7E 7E FC 00 01 28", frame("7E 7E 28 00 18 00 00 00 00 00 00 00 00"
                        + Utils.print("CT0000000001".getBytes()) + " 10 27 03 00"));
    }

    /**
     * Registers and then signs in a user against the TestHost server, and saves the returned token
     * under the preference key "Token".
     */
    static void signIn() throws Exception {
        // A one-element array lets the callback set a value the waiting loops can see. null means
        // no answer has come yet.
        final String[] token = {null};   // "" once registered, then the token from the login
        ABSTaskListener<String> listener = new ABSTaskListener<String>() {
            @Override
            public void onTaskFinished(HTTPRequest r, boolean ok, String code, String data, String msg, JSONBase<String> jb) {
                // Only the login request's text contains "login", so only that reply is parsed for
                // the token field of its data. The register reply leaves an empty string.
                token[0] = r.toString().contains("login") ? JSON.parseObject(data).getString("token") : "";
            }
        };
        Net.register(RuntimeEnvironment.getApplication(), "Ann", "pw1234", "13800000001", "", "", "", "", "", "", listener);
        // Waits up to 50 steps of 100 ms of app time for the register answer.
        for (int i = 0; i < 50 && token[0] == null; i++) TestHost.settle(100);
        // Cleared so the next loop waits for the login answer, not the register one.
        token[0] = null;
        Net.login(RuntimeEnvironment.getApplication(), "13800000001", "pw1234", "", listener);
        for (int i = 0; i < 50 && token[0] == null; i++) TestHost.settle(100);
        PreferenceUtil.commitString("Token", token[0]);
    }

    /** Lets time pass until the condition holds (at most 20 s of app time), then asserts it. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked once more after the loop, so the assertion reflects the state
        // after the final settle.
        for (int i = 0; i < 40 && !condition.call(); i++) TestHost.settle(500);
        assertTrue(what, condition.call());
    }

    /** Waits until the device has been written the frame of this header and payload since index from. */
    static void assertSent(final SplicerStandIn device, final int from, String hex) throws Exception {
        // The expected frame includes its CRC, so the check compares whole frames as text.
        final String expected = frame(hex);
        until(expected, () -> {
            List<String> w = device.written();
            // Frames written before `from`, such as the connect-time queries, are ignored. A frame
            // sent more than once still passes.
            return w.subList(from, w.size()).contains(expected);
        });
    }

    private static boolean uploaded() {
        // An upload is detected only by this tag's log entry carrying exactly this message text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AutoKnifeMainAct")) {
            if (item.msg.equals("切刀次数上传成功！")) return true;
        }
        return false;
    }

    @Test
    public void showsTheCleaverSendsItsCommandsAndUploadsTheCutCount() throws Exception {
        // The server must be running before signIn, whose requests go to it.
        TestHost.server(0);
        signIn();
        SplicerStandIn cleaver = cleaver();
        final AutoKnifeMainAct main = Robolectric.buildActivity(AutoKnifeMainAct.class).setup().get();
        // The cut count is uploaded after the queries have been answered, so the screen's values
        // can be checked once it is seen.
        until("cut count uploaded", () -> uploaded());

        assertEquals(main.getString(R.string.connecte_success), text(main, R.id.tv_connecte_state));
        // The 26 reply's 7D 00 is 125 tenths of a millimetre, shown as 12.5mm.
        assertEquals("12.5mm", text(main, R.id.knife_length_value));
        assertEquals(main.getString(R.string.knife_cutting_type_bare_fiber), text(main, R.id.knife_type_value));
        assertEquals("1234", text(main, R.id.knife_cutting_number_value));
        assertEquals("CT0000000001", text(main, R.id.knife_device_serial_number_value));
        RangeSeekBar led = main.findViewById(R.id.rangeSeekBar);
        // The 26 reply's last byte is 0x28 = 40.
        assertEquals(40f, led.getValue(), 0f);
        assertTrue(((CompoundButton) main.findViewById(R.id.esb_button)).isChecked());
        assertTrue(((CompoundButton) main.findViewById(R.id.esb_button_auto_cutting)).isChecked());

        // Later checks only look at frames written from this count onward.
        int from = cleaver.written().size();
        main.findViewById(R.id.btn_check).performClick();
        main.findViewById(R.id.btn_save).performClick();
        main.findViewById(R.id.esb_button).performClick();
        main.findViewById(R.id.esb_button_auto_cutting).performClick();
        // Lifting at the bar's full width moves it to the top, sent as 0x64 = 100.
        led.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, led.getWidth(), 0, 0));
        assertSent(cleaver, from, "7E 7E FC 00 01 51");            // cut
        assertSent(cleaver, from, "7E 7E FC 00 01 50");            // reset
        assertSent(cleaver, from, "7E 7E FC 00 01 49");            // beep after each
        // Both switches start on, as the 26 reply reports, so one click turns each off and sends
        // 00.
        assertSent(cleaver, from, "7E 7E FC 00 02 67 00");         // tension off
        assertSent(cleaver, from, "7E 7E FC 00 02 69 00");         // auto-cut off
        assertSent(cleaver, from, "7E 7E FC 00 03 48 04 64");      // LED 100 %
    }

    /** A settings reply of nine fields, the shortest the screen takes, is shown as far as it goes. */
    @Test
    public void aNineFieldSettingsReplyIsTaken() throws Exception {
        TestHost.server(0);
        SplicerStandIn cleaver = TestHost.savedSplicer("CT-0001", "00:11:22:33:44:77")
                .reply("7E 7E FC 00 01 26", frame("7E 7E 26 00 01 7D"));
        final AutoKnifeMainAct main = Robolectric.buildActivity(AutoKnifeMainAct.class).setup().get();
        // Waits for the query before giving the screen time to handle the short reply.
        assertSent(cleaver, 0, "7E 7E FC 00 01 26");
        TestHost.settle(2000);
        assertEquals(main.getString(R.string.connecte_success), text(main, R.id.tv_connecte_state));
    }

    @Test
    public void aShortSystemParameterReplyLeavesTheScreenOpen() throws Exception {
        TestHost.server(0);
        SplicerStandIn cleaver = TestHost.savedSplicer("CT-0001", "00:11:22:33:44:77")
                .reply("7E 7E FC 00 01 20", frame("7E 7E 20 00 04 01 02 03 04"));
        Robolectric.buildActivity(AutoKnifeMainAct.class).setup();
        // The settings query is written once the cleaver is connected, so its appearance marks the
        // connection.
        assertSent(cleaver, 0, "7E 7E FC 00 01 26");   // connected
        int from = cleaver.written().size();
        // Built directly rather than through a link, and it must send its own 20 query.
        KnifeSystemParameterAct system = Robolectric.buildActivity(KnifeSystemParameterAct.class).setup().get();
        assertSent(cleaver, from, "7E 7E FC 00 01 20");
        TestHost.settle(2000);
        assertFalse(system.isFinishing());
    }

    @Test
    public void linksOpenTheKnifeScreensAndEachDoesItsJob() throws Exception {
        TestHost.server(0);
        SplicerStandIn cleaver = cleaver()
                .reply("7E 7E FC 00 01 27", frame("7E 7E 27 00 0F 05 03 0A 01 02 00 FE 01 00 03 02 00 04 02 00"))
                .reply("7E 7E FC 00 05 6E", frame("7E 7E 6E 00 01 66"))
                .reply("7E 7E FC 00 01 57", frame("7E 7E 57 00 01 66"))
                .reply("7E 7E FC 00 01 51", frame("7E 7E 53 00 01 01"));
        final AutoKnifeMainAct main = Robolectric.buildActivity(AutoKnifeMainAct.class).setup().get();
        until("serial shown", () -> !text(main, R.id.knife_device_serial_number_value).isEmpty());
        // For a user who is not staff, the factory-set link's line is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.knife_gray_line).getVisibility());   // factory set: staff only
        int from = cleaver.written().size();

        // Only frames written from this point are checked by the assertSent calls below.
        KnifeCuttingLengthAct length = open(main, R.id.knife_cutting_length_layout, KnifeCuttingLengthAct.class);
        final RulerView ruler = length.findViewById(R.id.rulerView);
        // The ruler starts at the 12.5 mm the cleaver reported.
        until("length read", () -> ruler.currentScale == 12.5f);
        // One right step goes from 12.5 to 13.0 mm, which is sent as 130 tenths, low byte first:
        // 82 00.
        length.findViewById(R.id.btn_right).performClick();
        length.findViewById(R.id.btn_save).performClick();
        assertSent(cleaver, from, "7E 7E FC 00 03 66 82 00");              // 13.0 mm

        final KnifeCuttingTypeAct type = open(main, R.id.knife_cutting_type_layout, KnifeCuttingTypeAct.class);
        // Pattern 2 from the 26 reply is shown as "-2".
        until("pattern 2 read", () -> "-2".equals(type.edit_text_2.getText().toString()));
        assertTrue(type.radioButton2.isChecked());
        // Picking option 5 clears option 2, so only one pattern is selected.
        type.radioButton5.performClick();
        assertFalse(type.radioButton2.isChecked());
        // The 3 matches the second of the 27 reply's 05 03 0A, which the save sends back in the 6E
        // frame.
        until("custom values read", () -> "3".equals(type.edit_text_custom_2.getText().toString()));
        type.findViewById(R.id.btn_save).performClick();
        assertSent(cleaver, from, "7E 7E FC 00 02 68 00");                  // custom pattern
        assertSent(cleaver, from, "7E 7E FC 00 05 6E 00 05 03 0A");         // its parameters
        until("set OK shown", () -> type.getString(R.string.text_set_success).equals(ShadowToast.getTextOfLatestToast()));

        KnifeReplaceBladeAct blade = open(main, R.id.knife_replace_blade, KnifeReplaceBladeAct.class);
        blade.findViewById(R.id.knife_next_step).performClick();
        // After two steps, the third step's text is shown, and the next click closes the screen.
        blade.findViewById(R.id.knife_next_step).performClick();
        assertEquals(blade.getString(R.string.knife_replace_blade_step3), ((TextView) blade.findViewById(R.id.textView)).getText().toString());
        blade.findViewById(R.id.knife_next_step).performClick();
        assertTrue(blade.isFinishing());

        WebViewAct page = open(main, R.id.knife_problems_and_solutions, WebViewAct.class);
        String url = shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl();
        assertEquals("file:android_asset/cutter-en.html", url);
        // Both language pages must exist as assets; open throws if either is missing.
        page.getAssets().open("cutter-en.html").close();
        page.getAssets().open("cutter-cn.html").close();

        final KnifeCleanBladeAct clean = open(main, R.id.knife_clean_knife, KnifeCleanBladeAct.class);
        // Calls the click handler directly with a null view, as the button has no id to look up.
        clean.OnClickClean(null);                                                   // the Clean button (no id)
        // The 57 request is answered with 66, after which the done toast is expected.
        until("clean done shown", () -> clean.getString(R.string.knife_cutting_clean_knife_done).equals(ShadowToast.getTextOfLatestToast()));

        // Not staff, so the host starts the factory screen itself: it reads the count and the serial and writes them back.
        KnifeFactorySetAct factory = Robolectric.buildActivity(KnifeFactorySetAct.class).setup().get();
        final EditText serial = factory.findViewById(R.id.knife_device_serial_number_value);
        until("serial read", () -> serial.getText().length() > 0);
        EditText times = factory.findViewById(R.id.knife_device_times_value);
        // Both values come from the cleaver's 24 and 28 replies.
        assertEquals("1234", times.getText().toString());
        assertEquals("CT0000000001", serial.getText().toString());
        // A count of 0 is written as four zero bytes after command 64.
        times.setText("0");
        factory.findViewById(R.id.btn_save).performClick();
        assertSent(cleaver, from, "7E 7E FC 00 05 64 00 00 00 00");
        // Length 0x19 = 25 is the 6A command byte plus the same 24-byte block the 28 reply
        // carried.
        assertSent(cleaver, from, "7E 7E FC 00 19 6A 00 00 00 00 00 00 00 00"
                + Utils.print("CT0000000001".getBytes()) + " 10 27 03 00");

        KnifeSystemParameterAct system = Robolectric.buildActivity(KnifeSystemParameterAct.class).setup().get();
        // The tension screen is opened from the system-parameter screen's link.
        final KnifeTensionAdjustAct tension = open(system, R.id.knife_tension_adjust_layout, KnifeTensionAdjustAct.class);
        tension.findViewById(R.id.btn_tension_straightening).performClick();
        // The result appears as the message of an AlertDialog, not as a toast.
        until("calibration done shown", () -> tension.getString(R.string.knife_tension_ok)
                .equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Time is given after OK so that the screen can finish.
        TestHost.settle(200);
        assertTrue(tension.isFinishing());
    }

    /** Clicks the link and brings up the screen it starts. */
    private static <T extends Activity> T open(Activity from, int link, Class<T> screen) {
        // The link must start the given screen, which is then built from the captured intent so
        // that it gets its extras.
        from.findViewById(link).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String text(AutoKnifeMainAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
