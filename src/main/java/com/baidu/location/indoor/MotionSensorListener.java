/*
 * Receives Android sensor events and writes their results into the shared fields of an
 * IndoorMotionSensor, which detectStep reads later. Accelerometer readings are stored raw, have
 * gravity removed and drive a switch between stationary and moving. Orientation readings fill the
 * azimuth ring and the smoothed orientation. Raw accelerometer, gyroscope and orientation readings
 * go to IndoorSensorFusion under codes 1, 4 and 5 when data feeding and fusion are both enabled.
 */
package com.baidu.location.indoor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.baidu.location.indoor.mapversion.IndoorSensorFusion;

class MotionSensorListener implements SensorEventListener {
    final IndoorMotionSensor motionSensor;
    
    MotionSensorListener(IndoorMotionSensor sensor) {
        motionSensor = sensor;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        float[] values;
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
                // The framework may reuse event objects, so values are cloned before they are
                // kept.
                values = (float[])event.values.clone();
                motionSensor.accelValues = (float[])values.clone();
                if (motionSensor.dataEnabled && IndoorSensorFusion.isEnabled()) {
                    IndoorSensorFusion.feedSensorData(1, values, event.timestamp);
                }
                float[] linearValues = motionSensor.removeGravity(values[0], values[1], values[2]);
                ++motionSensor.accelSampleCount;
                
                // Hysteresis on squared linear acceleration: moving switches to stationary below
                // 0.01 (magnitude 0.1), and stationary switches to moving only above 4.0
                // (magnitude 2), so readings in between keep the current state.
                if (motionSensor.accelSampleCount >= 20) {
                    double accMagnitudeSq = linearValues[0] * linearValues[0] + 
                            linearValues[1] * linearValues[1] + linearValues[2] * linearValues[2];
                    
                    if (motionSensor.motionState == 0) {
                        if (accMagnitudeSq > 4.0) {
                            motionSensor.motionState = 1;
                        }
                    } else {
                        if (accMagnitudeSq < 0.01f) {
                            motionSensor.motionState = 0;
                        }
                    }
                }
                break;
                
            case Sensor.TYPE_GYROSCOPE:
                if (motionSensor.dataEnabled && IndoorSensorFusion.isEnabled()) {
                    values = (float[])event.values.clone();
                    IndoorSensorFusion.feedSensorData(4, values, event.timestamp);
                }
                break;
                
            case Sensor.TYPE_ORIENTATION:
                values = (float[])event.values.clone();
                
                if (motionSensor.dataEnabled && IndoorSensorFusion.isEnabled()) {
                    IndoorSensorFusion.feedSensorData(5, values, event.timestamp);
                }
                
                // Stores the azimuth in the ring, wrapping at recentCount.
                motionSensor.recentValues[motionSensor.recentIndex] = values[0];
                ++motionSensor.recentIndex;
                
                if (motionSensor.recentIndex == motionSensor.recentCount) {
                    motionSensor.recentIndex = 0;
                }
                
                ++motionSensor.gyroSampleCount;
                
                if (motionSensor.gyroSampleCount >= 20) {
                    motionSensor.motionDetected = motionSensor.hasRecentMotion();
                    
                    // If the azimuth ring is still all zero after 20 samples, the orientation
                    // sensor is unregistered, and steps then reach the listener only through
                    // fusion.
                    if (!motionSensor.motionDetected) {
                        motionSensor.sensorManager.unregisterListener(motionSensor.sensorListener, motionSensor.orientationSensor);
                    }
                    
                    // Smooth the heading toward the new reading
                    motionSensor.gyroValues[0] = motionSensor.interpolateAngle(motionSensor.gyroValues[0], values[0], 0.7);
                    // Pitch and roll are stored without smoothing.
                    motionSensor.gyroValues[1] = values[1];
                    motionSensor.gyroValues[2] = values[2];
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
