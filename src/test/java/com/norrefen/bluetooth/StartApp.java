package com.norrefen.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrefen.bluetooth.ui.AppStart;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric, the host, with the server stand-in
 * (port -Dnorrefen.server.port, default any free one; content folder -Dnorrefen.server.content=DIR,
 * its layout in VendorServer's class comment) and, given -Dsplicer.replies=FILE, the
 * splicer stand-in answering from that file (named -Dsplicer.name, saved as the machine to
 * reconnect to unless -Dsplicer.saved=false). It starts AppStart (or the activity named by
 * -Dstart.activity), lets time pass, follows each activity that is started, prints the visible
 * texts of each screen and writes a PNG of it under target/screens/. It is no test and asserts
 * nothing; `mvn test` does not run it (its name is not a test name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 6;

    @Test
    public void run() throws Exception {
        String content = System.getProperty(VendorServer.PROP_CONTENT, "");
        VendorServer server = TestHost.server(Integer.getInteger("norrefen.server.port", 0),
                content.isEmpty() ? null : new File(content));
        System.out.println("server stand-in on port " + server.getPort() + ", content folder: " + content);
        String replies = System.getProperty("splicer.replies", "");
        if (!replies.isEmpty()) {
            String splicerName = System.getProperty("splicer.name", "AI-9 0001");
            // Fixed MAC address used for the splicer, whether saved or only advertised.
            String mac = "00:11:22:33:44:55";
            SplicerStandIn splicer = Boolean.parseBoolean(System.getProperty("splicer.saved", "true"))
                    ? TestHost.savedSplicer(splicerName, mac) : new SplicerStandIn(splicerName, mac).advertise();
            splicer.replies(new File(replies));
        }
        String name = System.getProperty("start.activity", "");
        Class<?> first = name.isEmpty() ? AppStart.class : Class.forName(name);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), first);
        // Stops when no activity was started or after six screens, so screens that open each other
        // cannot loop forever.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // Throws if the started class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            TestHost.settle(4000);
            System.out.println("== screen " + n + ": " + cls.getName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // E.g. screen 1 of AppStart writes 01-AppStart.png.
            shot(root, new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName())));
            intent = nextScreen();
        }
    }

    /** The next activity started by class name; started intents without one are only printed. */
    private static Intent nextScreen() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next.getComponent() == null) {
            System.out.println("  (started " + next + ")");
        }
        return next;
    }

    private static void printTexts(View v) {
        // A view that is not visible hides its whole subtree, so none of it is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println("  " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }

    private static void shot(View root, File file) throws Exception {
        // A view that was never laid out has size 0, and createBitmap rejects 0, so 480×800 is
        // used then.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }
}
