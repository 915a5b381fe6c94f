package app.calmevia.com.sensepad.models;

import android.gesture.Gesture;

/**
 * Model class for gestures created by users.
 */

public class GestureModel {
    /**
     * Null until a user-drawn gesture is stored here.
     */
    public Gesture gesture;

    public GestureModel() {

    }
}
