/**
 * Stand-in for the Baidu location SDK's LocationClient (SDK not served by any registry): a location
 * service over Android's own LocationManager (GPS and network providers). Each fix is turned into a
 * BDLocation, with the address Geocoder gives for it (none when it gives none), and handed to each
 * registered listener on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient implements LocationListener {

    private static final long MIN_TIME_MS = 1000;

    private final LocationManager manager;
    private final Geocoder geocoder;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Geocoder may ask a server, so addresses are looked up off the main thread. */
    private ExecutorService geocoding;

    public LocationClient(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context.getApplicationContext());
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Asks both providers for updates; one the app may not use, or the device lacks, gives none. */
    public void start() {
        geocoding = Executors.newSingleThreadExecutor();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Updates keep coming, up to one a second per provider, until stop(). The Baidu
                // client with its default options (scan span 0) delivers a single fix.
                manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        manager.removeUpdates(this);
        if (geocoding != null) {
            geocoding.shutdownNow();
            geocoding = null;
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        if (geocoding == null) {
            return;
        }
        geocoding.execute(new Runnable() {
            @Override
            public void run() {
                // No loc type is set, so getLocType() gives 0 for every fix, while the Baidu
                // client sets one on each fix. Latitude and longitude are the platform's, not
                // converted to the coordinate type the Baidu client reports (gcj02 unless its
                // options say otherwise).
                final BDLocation fix = new BDLocation();
                fix.setLatitude(location.getLatitude());
                fix.setLongitude(location.getLongitude());
                fix.setAddr(address(location));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (geocoding == null) {
                            return; // stopped meanwhile
                        }
                        for (BDAbstractLocationListener listener : listeners) {
                            listener.onReceiveLocation(fix);
                        }
                    }
                });
            }
        });
    }

    /** The first address Geocoder gives for the fix, or null. */
    private Address address(Location location) {
        try {
            List<android.location.Address> found =
                    geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty() || found.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            android.location.Address a = found.get(0);
            return new Address(a.getAddressLine(0), a.getSubLocality());
        } catch (Exception e) {
            // no geocoder on the device, or it could not be reached: a fix without an address
            return null;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
