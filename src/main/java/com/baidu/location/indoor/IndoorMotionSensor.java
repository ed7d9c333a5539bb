/*
 * Detects walking steps from the accelerometer and reports each step's length and heading to a
 * HeadingListener. MotionSensorListener writes raw acceleration, a smoothed orientation and a
 * recent-azimuth buffer into fields here. start() registers the accelerometer and orientation
 * sensors and schedules an UpdateTask on a timer. detectStep() reads those fields, tracks the
 * acceleration magnitude, decides between stationary and moving from its variance, and calls
 * onStep when a sharp drop in magnitude comes at least stepIntervalMs after the previous step.
 * stop() unregisters the sensors and cancels the timer.
 */
package com.baidu.location.indoor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.baidu.location.indoor.mapversion.IndoorSensorFusion;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class IndoorMotionSensor {
    Sensor orientationSensor;
    SensorManager sensorManager;
    private Sensor gyroSensor;
    private Sensor accelSensor;
    private int sensorDelay;
    Timer updateTimer;
    /**
     * accelSampleCount gates detectStep and the public getters, and gyroSampleCount gates
     * orientation smoothing in the listener; both wait for 20 samples.
     */
    int accelSampleCount, gyroSampleCount;
    boolean dataEnabled;
    private double stepLength;
    private boolean manualMode;
    private boolean modeSwitched;
    private final long updateInterval;
    /**
     * recentValues is a ring of the last recentCount azimuth readings, written by the listener at
     * recentIndex; it starts all zero, so hasRecentMotion stays false until a nonzero azimuth
     * arrives.
     */
    int recentCount, recentIndex;
    double[] recentValues;
    boolean motionDetected;
    private boolean running;
    private double heading;
    private String sensorMask;

    public SensorEventListener sensorListener;
    private HeadingListener listener;
    private double peakThreshold;
    /**
     * 0 means stationary and 1 means moving; both the sensor callback and detectStep write it, and
     * volatile makes each write visible to the other thread.
     */
    volatile int motionState;
    /**
     * Bit flags ORed in by detectStep and zeroed by clearMotionFlags; the value starts at 1.
     */
    private int motionFlags;
    /**
     * Low-pass gravity estimate used by removeGravity; it starts at zero, so the first samples
     * pass through almost entirely as linear acceleration.
     */
    private float[] gravity;
    float[] accelValues;
    double[] gyroValues;
    private int windowSize;
    /**
     * Last windowSize (31) acceleration magnitudes; each time the window wraps, its variance
     * decides the motion state.
     */
    private double[] magnitudeWindow;
    private int windowIndex;

    /**
     * Holds the last six acceleration magnitudes, not headings; hasHeadingChange scans it for a
     * peak followed by a drop.
     */
    private double[] headingHistory;
    private int headingIndex;

    /**
     * Minimum time in milliseconds between two detected steps.
     */
    private int stepIntervalMs;
    private long lastUpdateTime;
    private int stepCount;
    private int cycleCount;
    /**
     * maxMagnitude and minMagnitude span the magnitudes seen since the last step and set the step
     * length; each step resets both to the current magnitude.
     */
    private double offset, maxMagnitude, minMagnitude;
    /**
     * Step length is clamped to the range from minStepLength to maxStepLength, and falls back to
     * minStepLength after a long gap.
     */
    private double minStepLength, maxStepLength;
    private double stepFactor;

    private int lastState;
    private float headingOffset;

    /**
     * Sets fixed tuning values and the initial state, then looks up sensors; an exception from the
     * sensor service is swallowed and can leave sensor fields null, in which case start() skips
     * registering them.
     */
    private IndoorMotionSensor(Context context, int delay) {
        updateInterval = 30;
        dataEnabled = true;
        manualMode = false;
        modeSwitched = false;
        motionState = 1;
        motionFlags = 1;
        gravity = new float[3];
        accelValues = new float[] { 0, 0, 0 };
        gyroValues = new double[] { 0, 0, 0 };
        windowSize = 31;
        magnitudeWindow = new double[windowSize];
        windowIndex = 0;

        headingHistory = new double[6];
        headingIndex = 0;

        lastUpdateTime = 0;
        stepCount = 0;
        cycleCount = 0;
        offset = 0;
        maxMagnitude = 0;
        minMagnitude = 100;
        minStepLength = 0.5;
        stepLength = minStepLength;
        maxStepLength = 0.85;
        stepFactor = 0.42;
        lastState = -1;
        headingOffset = 0;
        recentCount = 20;
        recentIndex = 0;
        recentValues = new double[recentCount];
        motionDetected = false;
        heading = -1;
        sensorMask = null;
        sensorListener = new MotionSensorListener(this);
        peakThreshold = 1.6;
        stepIntervalMs = 440;

        try {
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            sensorDelay = delay;
            accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            if (IndoorSensorFusion.isEnabled()) {
                gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }

            buildSensorMask();
        } catch (Exception e) {
        }
    }

    /**
     * Moves from one angle toward another by factor along the shorter arc, e.g. from 350 to 10
     * with factor 0.7: diff is -340, which becomes 20, giving 364, so the result is not wrapped
     * back into 0..360.
     */
    double interpolateAngle(double from, double to, double factor) {
        double diff = to - from;
        if (diff < -180.0) {
            diff += 360.0;
        } else if (diff > 180.0) {
            diff -= 360.0;
        }
        return from + factor * diff;
    }

    /**
     * Sample variance, dividing by n - 1; it needs at least two values, which the 31-entry window
     * always has.
     */
    private double variance(double[] values) {
        int n = values.length;
        double sum = 0.0;
        for (int i = 0; i < n; i++) {
            sum += values[i];
        }
        double mean = sum / n;
        double sqSum = 0.0;
        for (int i = 0; i < n; i++) {
            sqSum += (values[i] - mean) * (values[i] - mean);
        }
        return sqSum / (n - 1);
    }

    /**
     * Writes into the six-slot ring and advances headingIndex, kept in 0..5, so it always points
     * at the oldest slot, the next one to be overwritten.
     */
    private void pushHeading(double value) {
        headingHistory[headingIndex % headingHistory.length] = value;
        ++headingIndex;
        headingIndex %= headingHistory.length;
    }

    /**
     * ORing in 0 leaves the flags unchanged, so only flag 1 has an effect here.
     */
    private synchronized void addMotionFlag(int flag) {
        motionFlags |= flag;
    }

    /**
     * Returns linear acceleration per axis and also updates the stored gravity estimate, so it
     * must be called exactly once per accelerometer sample.
     */
    float[] removeGravity(float ax, float ay, float az) {
        float[] result = new float[3];
        // Low-pass filter tracks gravity; the remainder is linear acceleration
        gravity[0] = gravity[0] * 0.8f + 0.19999999f * ax;
        gravity[1] = gravity[1] * 0.8f + 0.19999999f * ay;
        gravity[2] = gravity[2] * 0.8f + 0.19999999f * az;
        result[0] = ax - gravity[0];
        result[1] = ay - gravity[1];
        result[2] = az - gravity[2];
        return result;
    }

    /**
     * True when any of the five older magnitudes is larger than the newest by more than threshold,
     * that is, when the magnitude has just fallen sharply from a recent peak.
     */
    private boolean hasHeadingChange(double threshold) {
        int before, after;
        for (int i = 1; i <= 5; i++) {
            // The newest entry sits just before headingIndex; e.g. with headingIndex 0, after is
            // slot 5, and i = 1 gives before = (0 - 2 + 12) % 6 = 4.
            before = (headingIndex - 1 - i + headingHistory.length + 6) % 6;
            after = (headingIndex - 1 + headingHistory.length) % 6;
            if (headingHistory[before] - headingHistory[after] > threshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * False only while every buffered azimuth is at or below 1e-7, as in the all-zero initial
     * buffer.
     */
    final boolean hasRecentMotion() {
        for (int i = 0; i < recentCount; i++) {
            if (recentValues[i] > 1e-7d) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a string of '0' and '1' characters with one position per mapped sensor type, set to
     * '1' when the device lists that type; it has 7 positions below API 18 and 9 from API 18 on.
     */
    private void buildSensorMask() {
        try {
            List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            HashMap<Integer, Integer> sensorMap = new HashMap<Integer, Integer>();
            sensorMap.put(Sensor.TYPE_ACCELEROMETER, 0);
            sensorMap.put(Sensor.TYPE_LINEAR_ACCELERATION, 1);
            sensorMap.put(Sensor.TYPE_GRAVITY, 2);
            sensorMap.put(Sensor.TYPE_GYROSCOPE, 3);
            sensorMap.put(Sensor.TYPE_MAGNETIC_FIELD, 4);
            sensorMap.put(Sensor.TYPE_ROTATION_VECTOR, 5);
            sensorMap.put(Sensor.TYPE_PRESSURE, 6);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                sensorMap.put(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 7);
                sensorMap.put(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 8);
            }

            int maskSize = sensorMap.size();
            char[] maskArray = new char[maskSize];
            for (int i = 0; i < maskSize; i++) {
                maskArray[i] = '0';
            }

            for (Sensor deviceSensor : deviceSensors) {
                int sensorType = deviceSensor.getType();
                if (sensorMap.get(sensorType) != null) {
                    int index = sensorMap.get(sensorType);
                    if (index < maskSize) {
                        maskArray[index] = '1';
                    }
                }
            }

            sensorMask = new String(maskArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableData() {
        dataEnabled = false;
    }

    /**
     * Runs one detection cycle on the latest sensor fields: it records the magnitude, updates the
     * motion state every 31 cycles and, on a step, computes length and heading and notifies the
     * listener.
     */
    final void detectStep() {
        if (accelSampleCount < 20) {
            return;
        }
        
        long timestamp = System.currentTimeMillis();
        // The listener replaces accelValues and writes gyroValues in place, so the cycle works on
        // copies.
        float[] latestAccelValues = new float[3];
        System.arraycopy(accelValues, 0, latestAccelValues, 0, 3);
        
        double[] latestGyroValues = new double[3];
        System.arraycopy(gyroValues, 0, latestGyroValues, 0, 3);
        
        // Magnitude of the raw reading with gravity included, so a phone at rest gives about 9.8.
        double acceleration = Math.sqrt(latestAccelValues[0] * latestAccelValues[0] + 
                latestAccelValues[1] * latestAccelValues[1] + latestAccelValues[2] * 
                latestAccelValues[2]);
        magnitudeWindow[windowIndex] = acceleration;
        pushHeading(acceleration);
        ++cycleCount;
        
        // Because of the else-if, a sample that sets a new maximum is never checked as a minimum.
        if (acceleration > maxMagnitude) {
            maxMagnitude = acceleration;
        } else if (acceleration < minMagnitude) {
            minMagnitude = acceleration;
        }
        
        ++windowIndex;
        
        if (windowIndex == windowSize) {
            windowIndex = 0;
            double noiseRatio = variance(magnitudeWindow);
            // Stationary stays 0 only if the window variance is below 0.3; a larger variance, or a
            // state already 1, sets moving.
            if (motionState == 0 && noiseRatio < 0.3) {
                addMotionFlag(0);
                motionState = 0;
            } else {
                addMotionFlag(1);
                motionState = 1;
            }
        }
        
        // E.g. with the last step 500 ms ago and recent magnitudes 12.0 then 10.2, the drop of 1.8
        // exceeds peakThreshold 1.6, so a step is counted.
        boolean stepDetected = (timestamp - lastUpdateTime > stepIntervalMs) && 
                hasHeadingChange(peakThreshold);
        
        if (stepDetected) {
            ++stepCount;
            lastUpdateTime = timestamp;
            
            boolean useGyro = false;
            // By default the heading is the smoothed azimuth from the orientation sensor.
            double currentHeading = latestGyroValues[0];
            
            // The fusion orientation replaces it only when data feeding is enabled and manual mode
            // is on; a NaN or negative fusion value falls back to the azimuth, but the step still
            // counts as fusion-driven.
            if (dataEnabled && manualMode && IndoorSensorFusion.isEnabled()) {
                double[] gyroData = IndoorSensorFusion.getOrientation();
                currentHeading = gyroData[0];
                if (Double.isNaN(currentHeading) || currentHeading < 0) {
                    currentHeading = latestGyroValues[0];
                }
                useGyro = true;
            }
            
            // cycleCount counts detectStep calls since the last step, starting at 1. Under 40
            // cycles, the length is the fourth root of the magnitude swing times stepFactor; e.g.
            // a swing of 4 gives sqrt(2) × 0.42 ≈ 0.59. Swings below about 2.0 or above about 16.8
            // hit the clamp.
            if (cycleCount < 40 && cycleCount > 0) {
                stepLength = Math.sqrt(Math.sqrt(maxMagnitude - minMagnitude)) * stepFactor;
                if (stepLength > maxStepLength) {
                    stepLength = maxStepLength;
                } else if (stepLength < minStepLength) {
                    stepLength = minStepLength;
                }
            } else {
                stepLength = minStepLength;
            }
            
            // Wraps once into 0..360; a value of exactly 360 stays as it is.
            currentHeading += (double)headingOffset;
            if (currentHeading > 360.0) {
                currentHeading -= 360.0;
            }
            if (currentHeading < 0.0) {
                currentHeading += 360.0;
            }
            
            // Resets the per-step statistics so the next length reflects only the swing since this
            // step.
            cycleCount = 1;
            minMagnitude = maxMagnitude = acceleration;
            heading = currentHeading;
            
            // The step count and heading update even when the listener is not told, which happens
            // when no orientation motion was seen and fusion was not used.
            if (motionDetected || useGyro) {
                listener.onStep(stepLength, currentHeading);
            }
        }
    }

    public IndoorMotionSensor(Context context, HeadingListener listener) {
        this(context, 1);
        this.listener = listener;
    }

    /**
     * Does nothing if already running. running is set only when an accelerometer exists, so
     * without one a later call tries again. A failed registration clears dataEnabled, but the
     * timer still starts.
     */
    public void start() {
        if (!running) {
            if (accelSensor != null) {
                try {
                    sensorManager.registerListener(sensorListener, accelSensor, sensorDelay);
                } catch (Exception e) {
                    dataEnabled = false;
                }
                // Non-daemon timer; the first UpdateTask runs after 500 ms and then every
                // updateInterval (30) ms until stop() cancels it.
                updateTimer = new Timer("UpdateData", false);
                UpdateTask task = new UpdateTask(this);
                updateTimer.schedule(task, 500, updateInterval);
                running = true;
            }
            if (orientationSensor != null) {
                try {
                    sensorManager.registerListener(sensorListener, orientationSensor, sensorDelay);
                } catch (Exception e) {
                    dataEnabled = false;
                }
            }
        }
    }

    /**
     * The first switch to manual since the last stop() turns off data feeding to fusion; later
     * switches do not change dataEnabled.
     */
    public void setManualMode(boolean manual) {
        manualMode = manual;
        if (manual && !modeSwitched) {
            disableData();
            modeSwitched = true;
        }
    }

    /**
     * Has no effect unless start() set running; it also resets modeSwitched so the next manual
     * switch disables data again.
     */
    public void stop() {
        if (running) {
            try {
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
            }

            if (IndoorSensorFusion.isEnabled()) {
                IndoorSensorFusion.release();
            }

            updateTimer.cancel();
            updateTimer.purge();
            updateTimer = null;
            running = false;
            modeSwitched = false;
        }
    }

    /**
     * Before 20 accelerometer samples have arrived, reports 1 (moving) instead of the stored
     * flags.
     */
    public synchronized int getMotionFlags() {
        return accelSampleCount < 20 ? 1 : motionFlags;
    }

    /**
     * Returns -1 until 20 accelerometer samples have arrived.
     */
    public synchronized int getStepCount() {
        return accelSampleCount < 20 ? -1 : stepCount;
    }

    public double getHeading() {
        return heading;
    }

    public synchronized void clearMotionFlags() {
        motionFlags = 0;
    }

    public boolean isManualMode() {
        return manualMode;
    }

    protected final String getSensorMask() {
        return sensorMask;
    }
}
