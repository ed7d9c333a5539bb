package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.bluetooth.service.Ble_WatcherService;
import com.norrefen.device.SplicerStandIn;
import com.norrefen.server.VendorServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.count;
import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.dataFrame;
import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.frame;
import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.handshake;
import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.head;
import static com.norrefen.bluetooth.ui.ItemAct_Update_ActTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Continuing an interrupted upgrade: the watcher started when the link was lost mid-image asks,
 * once the machine is connected again, whether to continue; OK reopens the upgrade screen marked
 * extra_continue_upgrade, and nothing sends the handshake (which makes the machine erase) again.
 */
@RunWith(RobolectricTestRunner.class)
public class PopDialogActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reconnectingAfterALostLinkOffersToContinueTheUpgrade() throws Exception {
        VendorServer server = TestHost.server(0, tmp.getRoot());
        SplicerStandIn splicer = TestHost.savedSplicer("AI-9 0001", ItemAct_Update_ActTest.MAC);
        // Answers the handshake and the first data frame, so the upgrade is under way when the
        // link is dropped three seconds later.
        splicer.reply(head(handshake(), 5), frame(0xF1, 0x66));
        splicer.reply(head(dataFrame(0), 4), frame(0xF0, 0, 0));
        ItemAct_Update_ActTest.startUpgrade(tmp.getRoot(), splicer);
        TestHost.settle(3000);
        // Cuts the link mid-image, which is what makes the app start the watcher service.
        splicer.dropLink();
        TestHost.settle(1000);

        Intent watch;
        // Each getNextStartedService call consumes one recorded intent in order. The loop skips
        // other services until it reaches the watcher's.
        do {
            watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!Ble_WatcherService.class.getName().equals(watch.getComponent().getClassName()));
        // Robolectric only records started services, so the watcher is created and given its start
        // command by hand from the recorded intent.
        Robolectric.buildService(Ble_WatcherService.class, watch).create().startCommand(0, 1);
        TestHost.settle(500);

        // The app is opened again: its main screen reconnects the saved machine.
        Robolectric.buildActivity(NewMainGridViewAct.class).setup();
        TestHost.settle(4000);

        PopDialogActivity pop = Robolectric.buildActivity(PopDialogActivity.class, started(PopDialogActivity.class)).setup().get();
        // Finds the OK button by its R.string.sure text anywhere under the prompt's decor view.
        button(pop.getWindow().getDecorView(), pop.getString(R.string.sure)).performClick();
        assertEquals(Ble_WatcherService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent reopen = started(ItemAct_Update_Act.class);
        assertTrue(reopen.getBooleanExtra("extra_continue_upgrade", false));
        Robolectric.buildActivity(ItemAct_Update_Act.class, reopen).setup();
        TestHost.settle(3000);
        // After the screen reopens with the continue flag and runs three seconds, the handshake
        // written before the drop must still be the only one.
        assertEquals(1, count(splicer, handshake()));
        server.stop();
    }

    /**
     * Depth-first search returning the first Button whose text equals text, or null when none
     * below view matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
