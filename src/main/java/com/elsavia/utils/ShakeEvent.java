/*
 * Shake detector: registerShake hooks the accelerometer or reports that there is none. Each
 * reading's total acceleration minus gravity is compared with a threshold, and a shake reported
 * within the last second suppresses another. unRegisterShake stops the readings.
 */
package com.elsavia.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports device shakes from the accelerometer, at most once a second.
 */
public class ShakeEvent implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();

        void onUnsupported();
    }

    private SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Time of the last reported shake; zero at first, so the first strong reading always fires.
     */
    private long lastShake;

    public ShakeEvent(Context c, OnShakeListener listener) {
        sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void registerShake() {
        Sensor s = sensorManager == null ? null
                : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (s == null) {
            // Without a sensor, no listener is registered and only onUnsupported is called.
            listener.onUnsupported();
        } else {
            sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unRegisterShake() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The magnitude of the reading minus Earth's gravity: a device at rest reads about 9.81
        // and gives about 0, while (0, 0, 30) gives about 20.19.
        double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // For example, 20.19 exceeds 15 and fires when more than 1000 ms have passed since the
        // last shake; a second strong reading 500 ms later is ignored.
        if (a > 15 && now - lastShake > 1000) {
            lastShake = now;
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
