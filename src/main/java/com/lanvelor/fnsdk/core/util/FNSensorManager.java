/*
 * Singleton accelerometer listener that stores each reading and renders the latest one as text.
 * start registers it at normal rate, onSensorChanged replaces the stored array, and
 * getSensorXYZValue can read it from any thread.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the last accelerometer reading; SsjjFNSDK.init starts it.
 */
public class FNSensorManager implements SensorEventListener {
    private static final FNSensorManager instance = new FNSensorManager();
    /**
     * The volatile reference is swapped whole for each reading and never written in place.
     */
    private volatile float[] xyz = {0, 0, 0};

    public static FNSensorManager getInstance() {
        return instance;
    }

    public void start(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, the reading stays at zeros.
        Sensor accelerometer = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /** The last reading as "x,y,z"; "0.0,0.0,0.0" before the first. */
    public String getSensorXYZValue() {
        // The reference is read once, so x, y and z always come from the same reading.
        float[] v = xyz;
        return v[0] + "," + v[1] + "," + v[2];
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The values are copied so later changes to the event's array never reach the stored
        // reading.
        xyz = event.values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
