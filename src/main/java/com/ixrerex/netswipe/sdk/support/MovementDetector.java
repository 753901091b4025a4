/*
 * Decides whether the device is being held still, using accelerometer readings. The constructor
 * registers for sensor events, and each event stores the change in scaled acceleration magnitude
 * since the previous event, keeping the latest 20. isStationary averages the samples from the last
 * 1200 ms against a threshold. stop unregisters the listener.
 */
package com.ixrerex.netswipe.sdk.support;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixrerex.netswipe.sdk.util.log.Logger;

import java.util.Stack;

public class MovementDetector implements SensorEventListener
{
    private float lastMagnitude = 0.0f;
    private SensorManager sensorManager = null;
    /**
     * Used as a bounded list: the oldest sample sits at index 0 and is removed once more than 20
     * are held.
     */
    private Stack samples = null;
    private Sensor accelerometer = null;

    public MovementDetector(SensorManager sensorManager) {
        
        this.sensorManager = sensorManager;  
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if(accelerometer != null) {
            this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
        samples = new Stack();
    }
    
    // Interface ////////////////////////////////////////////////////////////

    /** 
     * Stops receiving sensor data
     */
    public void stop() {
        if(accelerometer != null) {
            sensorManager.unregisterListener((SensorEventListener)this);
        }
        sensorManager = null;
    }

    /** 
     * Returns true if device is stationary 
     */
    public boolean isStationary() {
        // Without an accelerometer, or with no sample inside the window, the device counts as
        // stationary.
        if(accelerometer == null) return true;        
        long timeNow = System.currentTimeMillis();
        float sum = 0.0f;
        int count = 0;
        int length = samples.size();
        MovementSample sample;        
        
        for(int i=0;i<length;i++) {
            sample = (MovementSample)samples.get(i);            
            if(sample == null) continue;
            if(timeNow - sample.timestamp < 3 * 400) {  // last 1200ms
                count++;
                sum += sample.magnitude;
            } 
        }
        if(count == 0) return true;

        float average = sum / count;
        Logger.log("DeviceMovementManager", "average: " + average);
        
        // Samples are ten times the change in m/s², so 1.5 means an average change under 0.15 m/s²
        // per event.
        return average < 1.5f; 
    }

    // SensorEventListener //////////////////////////////////////////////////

    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The vector length times 10 stays near 98 at rest (9.81 × 10), so only differences
            // between events reflect movement.
            float magnitude = (float)Math.sqrt( x * x
                                              + y * y
                                              + z * z) * 10.0f;
            // lastMagnitude starts at 0, so the first sample records the whole magnitude, about 98
            // at rest. That keeps isStationary false until the sample leaves the 1200 ms window or
            // the 20-sample buffer.
            samples.add(new MovementSample(this, System.currentTimeMillis(), Math.abs(lastMagnitude - magnitude)));
            if(samples.size() > 20) {
                samples.remove(0);
            }
            lastMagnitude = magnitude;
        }
    }

}
