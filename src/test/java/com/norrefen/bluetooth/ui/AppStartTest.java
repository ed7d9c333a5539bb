/*
 * Checks the launch path: AppStart is built, and the main looper is advanced three seconds so its
 * delayed hand-off runs. The intent that hand-off started is then used to build
 * NewMainGridViewAct. The main screen must offer nine grid tiles and show the not-connected label,
 * since this test sets up no splicer.
 */
package com.norrefen.bluetooth.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash fades out and hands over to the NAG main screen with its nine tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsToTheMainScreenWithNineTiles() {
        Robolectric.buildActivity(AppStart.class).setup();
        // Without advancing the looper, the delayed start of the main screen would not have
        // happened and next would be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("AppStart starts the main screen", next);
        assertEquals(NewMainGridViewAct.class.getName(), next.getComponent().getClassName());

        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.homepage_gridView_);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(main.getString(R.string.un_connecte_device),
                ((TextView) main.findViewById(R.id.tv_connecte_state)).getText().toString());
    }
}
