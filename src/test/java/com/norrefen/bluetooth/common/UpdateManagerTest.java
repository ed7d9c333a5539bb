package com.norrefen.bluetooth.common;

import android.app.Dialog;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.netwok.HTTPRequest;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.ui.LoginActivityTest;
import com.norrefen.bluetooth.ui.widget.dialog.CustomDialog;
import com.norrefen.server.VendorServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's own update check, run by the main screen: a newer version on the server shows the
 * update dialog, whose "update now" downloads the app file with progress; the same version shows
 * no dialog (only the "latest version" toast of the mode the main screen asks for).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by serve; stopServer runs after each test and stops it.
     */
    private VendorServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private void serve(String version) throws Exception {
        File content = folder.getRoot();
        new File(content, "appversion").mkdirs();
        String info = "{\"a_ver\":\"" + version + "\",\"a_uri\":\"nag.apk\",\"a_features\":\"Faster sync\",\"a_update\":\"0\"}";
        Files.write(new File(content, "appversion/bt.json").toPath(), info.getBytes(StandardCharsets.UTF_8));
        // 200 × 1024 zero bytes; only the download's progress is checked, never the file's
        // content.
        Files.write(new File(content, "nag.apk").toPath(), new byte[200 * 1024]);
        // TestHost.server also writes the server's address into the app's base URL preference, so
        // it has to run before the main screen is built.
        server = TestHost.server(0, content);
    }

    @Test
    public void newerVersionShowsTheDialogAndDownloadsWithProgress() throws Exception {
        serve("2.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // where the app file goes
        Robolectric.buildActivity(NewMainGridViewAct.class).setup();
        // The check's HTTP answer comes on the real clock, so the test waits for the dialog before
        // reading it.
        LoginActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        // The message view shows a_features from bt.json.
        assertEquals("Faster sync", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // Looked up before the click so the waiting lambda can poll it.
        ProgressBar progress = dialog.findViewById(R.id.progressBar);
        dialog.findViewById(R.id.positiveButton).performClick();
        // 100 is the bar's full value, reached once the 200 KB file is fetched.
        LoginActivityTest.await(() -> progress.getProgress() == 100);
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void aThreePartVersionAboveTheInstalledOneShowsTheDialog() throws Exception {
        // 1.0.1 against the installed 1.0: the extra third part alone must count as newer.
        serve("1.0.1");  // a patch release of the manifest's 1.0
        Robolectric.buildActivity(NewMainGridViewAct.class).setup();
        LoginActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        serve("1.0");  // the manifest's versionName
        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class).setup().get();
        String latest = main.getString(R.string.update_state_final);  // the check's toast in this mode
        LoginActivityTest.await(() -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        // Only the update dialog's type is ruled out; another kind of dialog would still pass.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void theUpdateCheckIsSignedOverItsType() throws Exception {
        serve("1.0");
        HTTPRequest check = Net.checkUpdate(RuntimeEnvironment.getApplication(), null);
        // The sign parameter must be the upper-case MD5 hex of the type=bt query text joined with
        // the secret key parameter.
        assertEquals(Net.md5("type=bt&secret_key=YOUR_SECRET_KEY").toUpperCase(), check.getParams().get("sign"));
    }
}
