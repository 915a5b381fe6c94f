/*
 * Counts changes between the two halves of the proximity sensor's range and reports a wave after
 * three changes that come close together.
 */
package app.calmevia.com.sensepad.detectors;

import android.hardware.SensorEvent;

public class WaveDetector extends SensorDetector {
    public interface WaveListener {
        void onWave();
    }

    private final WaveListener waveListener;
    private final float threshold;
    private byte waveCount = 0;
    private long lastWaveDetectTime = 0;
    private boolean lastStateIsFar = false;

    public WaveDetector(WaveListener waveListener) {
        this(800, waveListener);
    }

    public WaveDetector(float threshold, WaveListener waveListener) {
        super(8); // proximity sensor
        this.waveListener = waveListener;
        this.threshold = threshold;
    }

    @Override
    protected void onSensorEvent(SensorEvent sensorEvent) {
        long sensorTimeDelta = System.currentTimeMillis() - lastWaveDetectTime;
        boolean mIsFar;
        if (sensorEvent.values[0] < sensorEvent.sensor.getMaximumRange() / 2)
            mIsFar = true;
        else mIsFar = false;

        // The gap is measured from the previous sensor event. Any pause of at least the threshold
        // (800 ms by default) in the middle of a wave clears the count, and the change on that
        // event is not counted.
        if (waveCount != 0 && sensorTimeDelta >= threshold) {
            waveCount = 0;
        } else {
            if ((!mIsFar && lastStateIsFar) || (mIsFar && !lastStateIsFar))
                waveCount++;
            // Three changes, for example near, far, near, far, fire onWave. lastStateIsFar starts
            // false, so the first reading that sets mIsFar already counts.
            if (waveCount > 2) {
                waveListener.onWave();
                waveCount = 0;
            }
        }
        lastWaveDetectTime = System.currentTimeMillis();
        lastStateIsFar = mIsFar;
    }
}
