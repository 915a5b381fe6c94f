/*
 * Counts quick sideways accelerations on the x axis and, after a burst of them, reports one shake.
 * The shake is labelled vertical or horizontal by the recent average of the y axis. The counter,
 * both timestamps and the y history live in fields that every sensor event updates.
 */
package app.calmevia.com.sensepad.detectors;

import android.hardware.SensorEvent;

import java.util.ArrayList;

public class ShakeDetector extends SensorDetector {
    private static final byte mShakeThreshold = 3;
    private static final int mMaxTimeBetweenDetectedShakes = 300; //ms
    private static final int mMinTimeBetweenAcceptedShakes = 600; //ms

    private final ArrayList<Float> yValues = new ArrayList<>();
    private final float threshold;
    private long lastAcceptedShakeTime = System.currentTimeMillis();
    private long lastDetectedShakeTime = System.currentTimeMillis();
    private byte mShakeCount = 0;
    private final ShakeListener shakeListener;

    public ShakeDetector(float threshold, ShakeListener shakeListener) {
        super(1); // accelerometer
        this.shakeListener = shakeListener;
        this.threshold = threshold;
    }

    public ShakeDetector(ShakeListener shakeListener) {
        this(15, shakeListener);
    }

    @Override
    protected void onSensorEvent(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        long deltaDetectedShakeTime = System.currentTimeMillis() - lastDetectedShakeTime;
        // Keeps at most the last 60 y readings. One is always added before any average is taken,
        // so getAverage never sees an empty list.
        yValues.add(y);
        if (yValues.size() > 60)
            yValues.remove(0);
        // Strong x motion with z under 5, so the device is not lying flat, counts as one shake
        // step. With the default threshold of 15, the fourth such reading completes a shake,
        // provided no non-qualifying reading arrives more than 300 ms after the last step.
        if (Math.abs(x) > threshold && Math.abs(z) < 5) {
            mShakeCount++;
            lastDetectedShakeTime = System.currentTimeMillis();
            if (mShakeCount > mShakeThreshold) {

                // A burst that ends within 600 ms of the last accepted shake is dropped, but its
                // count is still reset below.
                if (System.currentTimeMillis() - lastAcceptedShakeTime > mMinTimeBetweenAcceptedShakes) {
                    // When the device is held upright, gravity lies along y, so an average above 2
                    // is taken as vertical.
                    boolean isDeviceVerticallyPositioned = getAverage(yValues) > 2;

                    if (isDeviceVerticallyPositioned)
                        shakeListener.onShakeVertically();
                    else
                        shakeListener.onShakeHorizontally();
                    lastAcceptedShakeTime = System.currentTimeMillis();
                }
                mShakeCount = 0;
            }
        } else if (deltaDetectedShakeTime > mMaxTimeBetweenDetectedShakes) {
            mShakeCount = 0;
        }
    }

    private float getAverage(ArrayList<Float> list) {
        float average = 0;
        for (float d : list)
            average += d;
        average = average / list.size();
        return average;
    }

    public interface ShakeListener {
        void onShakeHorizontally();

        void onShakeVertically();
    }
}
