package com.norrefen.bluetooth.newui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screens of the FAI9, FAI9_DFTC and AllInOne flavors, started by the host with a signed-in
 * user and a connected splicer: each shows its tiles, and they open the NAG main screen's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherMainScreensTest {

    @Test
    public void eachOpensWithItsTilesAndReachesTheNagMainScreensScreens() throws Exception {
        TestHost.server(0);
        AutoKnifeMainActTest.signIn();
        // A saved splicer lets each main screen connect before its tiles are tapped.
        TestHost.savedSplicer("AI-9 0001", "00:11:22:33:44:88");
        List<String> nag = targets(NewMainGridViewAct.class, 9);
        // Every NAG tile must start an activity, so "-" on another screen cannot be matched by
        // chance.
        assertFalse(nag.contains("-"));

        // Same targets in the same order as NAG.
        assertEquals(nag, targets(NewMainGridViewAct_S9.class, 9));
        assertEquals(nag, targets(NewMainGridViewAct_S9_DFTC.class, 9));
        // AllInOne: tiles 0-6 as on NAG; 7 does nothing, 8 and 9 are off (FlavorUtils.isShowAfterService).
        List<String> allInOne = targets(NewMainAllInOneViewAct.class, 10);
        assertEquals(nag.subList(0, 7), allInOne.subList(0, 7));
        // "-" marks a tile that started nothing, even after its dialog was confirmed.
        assertEquals("[-, -, -]", allInOne.subList(7, 10).toString());
    }

    /** Starts the screen, waits for the link, and clicks each tile, confirming a dialog it shows. */
    private static List<String> targets(Class<? extends Activity> screen, int tiles) throws Exception {
        final Activity main = Robolectric.buildActivity(screen).setup().get();
        AutoKnifeMainActTest.until("connected", () -> main.getString(R.string.connecte_success)
                .equals(((TextView) main.findViewById(R.id.tv_connecte_state)).getText().toString()));
        GridView grid = main.findViewById(R.id.homepage_gridView_);
        assertEquals(tiles, grid.getAdapter().getCount());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < tiles; i++) {
            while (next() != null) ;
            // Position and id are both the tile index.
            grid.performItemClick(null, i, i);
            TestHost.settle(200);
            Intent started = next();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts only if nothing started and it is still showing; an old dialog that
            // was closed is skipped.
            if (started == null && dialog != null && dialog.isShowing()) {
                View ok = dialog.findViewById(R.id.btn_pos);
                // Some dialogs have no btn_pos; those are only dismissed.
                if (ok != null) ok.performClick();
                dialog.dismiss();
                started = next();
            }
            // Short class names keep the comparison the same across flavors.
            opened.add(started == null ? "-" : started.getComponent().getShortClassName());
        }
        return opened;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
