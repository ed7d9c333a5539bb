package com.norrefen.bluetooth.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.norrefen.bluetooth.TestHost;
import com.norrefen.bluetooth.app.PreferenceUtil;
import com.norrefen.bluetooth.app.nag.R;
import com.norrefen.bluetooth.database.DBHelper;
import com.norrefen.bluetooth.netwok.Net;
import com.norrefen.bluetooth.newui.NewMainGridViewAct_S9_DFTC;
import com.norrefen.bluetooth.ui.map.MyLocationListenerUtils;
import com.norrefen.server.VendorServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device location. The FAI9_DFTC main screen starts the location service; a fix with an
 * address (the device's LocationManager and Geocoder) is kept in GpsDB and sent to the server;
 * LocationAddressMapAct, started by the host, binds the machine, lists its fixes from the server
 * and opens one as a map link.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAddressMapActTest {

    private static final String MACHINE = "AI-9 0005";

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
    public void aReceivedFixIsKeptSentAndListedAsAMapLink() throws Exception {
        LoginActivityTest.signIn("13800000005", "secret5");
        // The kept row's machine_id is later expected to equal this name.
        PreferenceUtil.commitString(PreferenceUtil.DEVICE_NAME, MACHINE);

        final NewMainGridViewAct_S9_DFTC dftc = Robolectric.buildActivity(NewMainGridViewAct_S9_DFTC.class).setup().get();
        // Reflection reaches the very Geocoder held by the screen's mLocationClient, so the
        // programmed shadow answers the app's own reverse lookups.
        ShadowGeocoder geocoder = shadowOf((Geocoder) ReflectionHelpers.getField(
                ReflectionHelpers.getField(dftc, "mLocationClient"), "geocoder"));
        ShadowLocationManager locations = shadowOf((LocationManager) dftc.getSystemService(Context.LOCATION_SERVICE));
        android.location.Address found = new android.location.Address(Locale.CHINA);
        found.setAddressLine(0, "上海市黄浦区人民大道");
        // From here on, each reverse lookup returns this single address.
        geocoder.setFromLocation(Collections.singletonList(found));
        locations.simulateLocation(fix(31.2304, 121.4737));
        // The row is stored off the test thread, so the count is polled rather than read once.
        MachineJobs.until("the fix kept", () -> count(dftc) == 1);
        Cursor kept = DBHelper.getInstance(dftc).getReadableDatabase().query(DBHelper.TABLE_GPS,
                new String[]{"machine_id", "address"}, null, null, null, null, null);
        assertTrue(kept.moveToFirst());
        assertEquals(MACHINE, kept.getString(0));
        assertEquals("上海市黄浦区人民大道", kept.getString(1));
        kept.close();
        // The upload is checked through the app's own Net.gpsList request. The request is repeated
        // until the answer's data contains the address.
        MachineJobs.until("the fix sent to the server", () -> {
            MachineJobs.Answer points = new MachineJobs.Answer();
            Net.gpsList(dftc, MACHINE, 1, 100, points);
            return points.await().data.contains("上海市黄浦区人民大道");
        });
        // a fix the geocoder has no address for (past the 5 s throttle) is neither kept nor sent
        geocoder.setFromLocation(Collections.emptyList());
        TestHost.settle(4 * (int) MyLocationListenerUtils.TIME_INTERVAL); // the throttle runs on the real clock: settle(ms) lets at least ms/4 of it pass
        // With the geocoder now returning no address, this second fix must leave the table at one
        // row.
        locations.simulateLocation(fix(31.3, 121.5));
        TestHost.settle(1000);
        assertEquals(1, count(dftc));
        // the screen stays registered for the app's life; it would take part in later tests' Bluetooth talk
        EventBus.getDefault().unregister(dftc);

        final LocationAddressMapAct map = Robolectric.buildActivity(LocationAddressMapAct.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationAddressMapAct.class)).setup().get();
        final Button bind = map.findViewById(R.id.bindBtn);
        MachineJobs.until("not bound yet", () -> "绑定到当前账号".equals(bind.getText().toString()));
        bind.performClick();
        MachineJobs.until("bound", () -> "解绑".equals(bind.getText().toString()));
        final RecyclerView list = map.findViewById(R.id.mRecyclerView);
        MachineJobs.until("the fix listed", () -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("上海市黄浦区人民大道", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        list.getChildAt(0).performClick();
        Intent link = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link carries the first fix's coordinates, 31.2304,121.4737. So the listed point is
        // the kept fix, not the later address-less one.
        assertTrue(link.getDataString(), link.getDataString().startsWith("http://api.map.baidu.com/marker?location=31.2304,121.4737&"));
    }

    /**
     * Builds a GPS-provider fix stamped with both the current wall-clock time and the
     * elapsed-realtime clock, so each simulated fix is as fresh as the moment it is made.
     */
    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /**
     * Counts the rows of TABLE_GPS through the app's own DBHelper instance, the same database the
     * screen writes to.
     */
    private static long count(Context context) {
        return DatabaseUtils.queryNumEntries(DBHelper.getInstance(context).getReadableDatabase(), DBHelper.TABLE_GPS);
    }
}
