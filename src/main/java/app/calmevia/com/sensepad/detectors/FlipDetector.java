/*
 * Turns accelerometer readings into face-up and face-down callbacks, and fires each one only when
 * the face changes.
 */
package app.calmevia.com.sensepad.detectors;

import android.hardware.SensorEvent;

public class FlipDetector extends SensorDetector {
    public interface FlipListener {
        void onFaceUp();

        void onFaceDown();
    }

    private final FlipListener flipListener;
    /**
     * Holds 0 before any face is seen, 1 after face up and 2 after face down, so the same face
     * never fires twice in a row.
     */
    private int eventOccurred;

    public FlipDetector(FlipListener flipListener) {
        super(1); // accelerometer
        this.flipListener = flipListener;
        eventOccurred = 0;
    }

    @Override
    protected void onSensorEvent(SensorEvent sensorEvent) {
        float z = sensorEvent.values[2];

        // A z reading of about 9.8 means gravity runs straight through the device. Readings
        // outside both bands leave the state alone, so tilting and returning to the same face
        // fires nothing.
        if (z > 9 && z < 10 && eventOccurred != 1) { //up side
            eventOccurred = 1;
            flipListener.onFaceUp();
        } else if (z > -10 && z < -9 && eventOccurred != 2) { //down side
            eventOccurred = 2;
            flipListener.onFaceDown();
        }
    }
}
