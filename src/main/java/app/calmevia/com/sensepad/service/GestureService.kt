/*
 * Keeps user-drawn gestures in a private gesture library file. It saves, removes, renders and
 * recognizes gestures against that file. Each instance wraps one GestureLibrary, and every
 * operation calls load() first so the in-memory copy matches the file. Changes call save() right
 * away to write the file back. Gestures are keyed by name, the same name that GestureAction
 * carries as gestureName.
 */
package app.calmevia.com.sensepad.service

import android.content.Context
import android.gesture.Gesture
import android.gesture.GestureLibraries
import android.gesture.GestureLibrary
import android.gesture.Prediction
import android.graphics.Bitmap

import androidx.core.content.ContextCompat

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.model.GestureAction

class GestureService(private val context: Context) {

    private val gestureLibrary: GestureLibrary

    init {
        val library =
            GestureLibraries.fromPrivateFile(context, SAVED_GESTURE_LIBRARY_FILENAME)
        library.orientationStyle = ORIENTATION_SENSITIVE_8
        this.gestureLibrary = library
    }

    private fun getGesture(gestureName: String): Gesture? {
        this.gestureLibrary.load()
        val gestures = this.gestureLibrary.getGestures(gestureName)

        // If several gestures share a name, only the first is used.
        return if (gestures != null && gestures.isNotEmpty()) gestures[0] else null
    }

    private fun getGestureLibrary(): GestureLibrary {
        this.gestureLibrary.load()
        return this.gestureLibrary
    }

    fun saveGesture(gestureAction: GestureAction) {
        this.saveGesture(gestureAction.gestureName, gestureAction.gesture)
    }

    private fun saveGesture(name: String?, gesture: Gesture?) {
        // Nothing is stored when the name or the gesture is null.
        if (name != null && gesture != null) {
            this.gestureLibrary.load()
            this.gestureLibrary.addGesture(name, gesture)
            this.gestureLibrary.save()
        }
    }

    fun getGestureBitmap(gestureName: String): Bitmap? {
        val gesture = getGesture(gestureName)
        if (gesture != null) {
            // Draws a 128 by 128 bitmap with an inset of 8 pixels, in the accent color.
            return gesture.toBitmap(
                128,
                128,
                8,
                ContextCompat.getColor(
                    this.context, R.color.colorAccent
                )
            )
        }

        return null
    }

    fun getPredictedGesture(gesture: Gesture, minimumScore: Int): Prediction? {
        val predictions = getGestureLibrary().recognize(gesture)

        // recognize returns predictions sorted best first, so this picks the highest-scoring one
        // that reaches minimumScore, or null if none does.
        return predictions.find { it.score >= minimumScore }
    }

    fun removeGesture(name: String) {
        val gesture = getGesture(name)
        if (gesture != null) {
            // Removes only the first gesture under this name, the same one getGesture returns, and
            // does nothing if the name is unknown.
            this.gestureLibrary.removeGesture(name, gesture)
            this.gestureLibrary.save()
        }
    }

    companion object {
        private const val SAVED_GESTURE_LIBRARY_FILENAME = "gestures"
        private const val ORIENTATION_SENSITIVE_8 = 8
    }
}
