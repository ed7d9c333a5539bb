/*
 * Runs one smoothing tick. It applies predict's correction to the smoothed position, and if the
 * correction is not negligible and more than updateIntervalMs has passed since the last emission,
 * it sends the callback a copy of the last fix with the smoothed coordinates. It then schedules
 * itself again 450 ms later.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

class SmoothingTask implements Runnable {
    final LocationSmoother smoother;
    
    SmoothingTask(LocationSmoother smoother) {
        this.smoother = smoother;
    }

    @Override
    public void run() {
        LatLngState prediction = smoother.predict(smoother.smoothed);
        // predict has already updated its accumulated error even when the callback is null;
        // without a measurement or callback nothing is applied, but the tick still reschedules.
        if (prediction != null && smoother.callback != null) {
            smoother.smoothed = smoother.smoothed.plus(prediction);
            long currentTime = System.currentTimeMillis();
            if (!prediction.isNegligible(2e-6) && (currentTime - smoother.lastFixTime) > smoother.updateIntervalMs) {
                // lastFixTime starts at -1, so the first correction that is not negligible is
                // emitted at once.
                BDLocation newLocation = new BDLocation(smoother.lastLocation);
                newLocation.setLatitude(smoother.smoothed.latitude);
                newLocation.setLongitude(smoother.smoothed.longitude);
                smoother.callback.onLocationUpdate(newLocation);
                smoother.lastFixTime = currentTime;
            }
        }
        smoother.handler.postDelayed(smoother.ticker, 450);
    }
}
