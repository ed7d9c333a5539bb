package com.norrefen.bluetooth.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.newui.NewMainGridViewAct;
import com.norrefen.device.SplicerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in of the settings jobs: the app from AppStart with a saved splicer (TestHost.savedSplicer)
 * that the main screen connects to, then a main screen tile and the activity it starts.
 */
final class ConnectedMain {

    /**
     * Set by start(); quiet() and follow() use it, so they must run after start().
     */
    private static SplicerStandIn splicer;

    private ConnectedMain() {
    }

    /**
     * Starts the app and waits until the splicer is connected: the main screen says so and the app
     * has sent its first queries (the connected label alone may be left from an earlier test).
     */
    static NewMainGridViewAct start(SplicerStandIn splicer) {
        ConnectedMain.splicer = splicer;
        Robolectric.buildActivity(AppStart.class).setup();
        TestHost.settle(3000);
        Intent next = app().getNextStartedActivity();
        NewMainGridViewAct main = Robolectric.buildActivity(NewMainGridViewAct.class, next).setup().get();
        TextView state = main.findViewById(R.id.tv_connecte_state);
        String connected = main.getString(R.string.connecte_success);
        // At most 50 × 200 ms = 10 s; the label alone is not enough, a frame must have been
        // written as well.
        for (int i = 0; i < 50 && (!connected.contentEquals(state.getText()) || splicer.written().isEmpty()); i++) {
            TestHost.settle(200);
        }
        assertEquals(connected, state.getText().toString());
        quiet(); // the queries the app sends on connecting
        // Clears starts from launch, so follow() sees only what a tile starts.
        app().clearNextStartedActivities();
        return main;
    }

    /** Taps a tile of the main grid. */
    static void tap(NewMainGridViewAct main, int position) {
        GridView grid = main.findViewById(R.id.homepage_gridView_);
        grid.performItemClick(null, position, position);
    }

    /**
     * Builds the activity the main screen started last, which must be of the given class, and lets
     * its first queries go out.
     */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        // The first start in the queue must be of the given class.
        Intent intent = app().getNextStartedActivity();
        assertNotNull("an activity is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        quiet();
        return started;
    }

    /** Lets time pass until the app has written nothing to the splicer for a while. */
    static void quiet() {
        // n = -1 forces at least one 2 s wait; the loop ends only after a 2 s window with no new
        // frame.
        for (int n = -1; n != splicer.written().size(); ) {
            n = splicer.written().size();
            TestHost.settle(2000);
        }
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
