/*
 * Smooths location fixes by pulling a displayed position toward the latest measurement with a
 * proportional, integral and derivative style correction. onLocationUpdate stores the newest fix
 * and seeds the smoothed position. SmoothingTask calls predict on a handler tick and applies its
 * result, and reset() clears all state so the next fix seeds it again.
 */
package com.baidu.location.indoor;

import android.os.Handler;

import com.baidu.location.BDLocation;

public class LocationSmoother {
    /**
     * Minimum time between emitted positions; the tick period itself stays at 450 ms.
     */
    long updateIntervalMs = 450L;
    private LatLngState measured = null;
    LatLngState smoothed = null;
    private LatLngState lagged = new LatLngState(this);
    private LatLngState buffered = new LatLngState(this);
    private LatLngState previous = new LatLngState(this);
    private LatLngState trend = new LatLngState(this);
    long lastFixTime = -1;
    BDLocation lastLocation;
    LocationCallback callback;
    private boolean running = false;
    Handler handler = new Handler();
    Runnable ticker = new SmoothingTask(this);

    // Correction toward the latest measurement from weighted error, accumulated error and error change
    LatLngState predict(LatLngState state) {
        if (measured == null || state == null) {
            return null;
        }
        // Each call changes trend, lagged and previous, so it must run once per tick; e.g. on the
        // first tick with an error of 1e-4, trend is 1e-4 and change is 0, giving 2e-5 + 1e-6 =
        // 2.1e-5.
        LatLngState error = measured.minus(state);
        trend = trend.plus(error);
        // change is the difference between the two previous errors, one tick behind the current
        // error.
        LatLngState change = previous.minus(lagged);
        lagged = new LatLngState(this, previous);
        previous = new LatLngState(this, error);
        LatLngState pTerm = error.scale(0.2);
        LatLngState iTerm = trend.scale(0.01);
        LatLngState dTerm = change.scale(-0.02);
        return pTerm.plus(iTerm).plus(dTerm);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(ticker);
        reset();
    }

    public void setUpdateInterval(long intervalMs) {
        updateIntervalMs = intervalMs;
    }

    public synchronized void onLocationUpdate(BDLocation location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        lastLocation = location;
        measured = new LatLngState(this, lat, lon);
        // Only the first fix after construction or reset() sets smoothed directly; later fixes
        // only move the target.
        if (smoothed == null) {
            smoothed = new LatLngState(this, lat, lon);
        }
    }

    public void reset() {
        lastFixTime = -1;
        smoothed = null;
        measured = null;
        lagged = new LatLngState(this);
        buffered = new LatLngState(this);
        previous = new LatLngState(this);
        trend = new LatLngState(this);
    }

    public boolean isRunning() {
        return running;
    }
}
