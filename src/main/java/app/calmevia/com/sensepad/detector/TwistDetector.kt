/*
 * Reports a twist after the accelerometer has shown a pose with x below -9.8, y above -3 and z
 * below the negated sensitivity threshold, and then more than 800 ms have passed since the pose
 * was last seen. Each matching reading refreshes the timestamp. The in-progress flag makes the
 * callback fire once per gesture.
 */
package app.calmevia.com.sensepad.detector

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import app.calmevia.com.sensepad.enumeration.MotionDetectorSensitivity
import app.calmevia.com.sensepad.util.DisplayUtil

class TwistDetector(
    private val context: Context,
    sensitivity: MotionDetectorSensitivity,
    private val twistListener: TwistListener
) : SensorDetector(Sensor.TYPE_ACCELEROMETER) {

    private val threshold = sensitivity.valueForTwist

    private var lastTimeTwistDetected: Long = System.currentTimeMillis()
    private var isGestureInProgress: Boolean = false

    override fun onSensorEvent(sensorEvent: SensorEvent) {
        val xValue = sensorEvent.values[0]
        val yValue = sensorEvent.values[1]
        val zValue = sensorEvent.values[2]

        // Example: the pose is last seen at t=1000 ms. A different reading at 1500 does nothing,
        // while one at 1850 fires onTwist and clears the flag. Later readings cannot fire again
        // until the pose returns.
        if (xValue < -9.8f && yValue > -3.0f && zValue < -threshold) {
            lastTimeTwistDetected = System.currentTimeMillis()
            isGestureInProgress = true
        } else if (System.currentTimeMillis() - lastTimeTwistDetected > TIME_FOR_TWIST_GESTURE && isGestureInProgress) {
            isGestureInProgress = false
            val isScreenOn = DisplayUtil.isScreenOn(this.context)
            twistListener.onTwist(isScreenOn)
        }
    }

    interface TwistListener {
        fun onTwist(isScreenOn: Boolean)
    }

    companion object {
        private const val TIME_FOR_TWIST_GESTURE: Long = 800
    }
}
