/*
 * Counts accelerometer readings that have a strong x component and a small z component. After more
 * than three such readings it reports one shake, vertical or horizontal by the average y of the
 * last 60 readings. Accepted shakes are more than 600 ms apart. The count resets when a
 * non-matching reading arrives more than 300 ms after the last matching one.
 */
package app.calmevia.com.sensepad.detector

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import app.calmevia.com.sensepad.enumeration.MotionDetectorSensitivity
import app.calmevia.com.sensepad.util.DisplayUtil
import kotlin.math.abs

class ShakeDetector(
    private val context: Context,
    sensitivity: MotionDetectorSensitivity,
    private val shakeListener: ShakeListener
) : SensorDetector(Sensor.TYPE_ACCELEROMETER) {

    private val threshold = sensitivity.valueForShake
    /**
     * Sliding window of the most recent y values. Every reading is added, not only the matching
     * ones.
     */
    private val yValues = ArrayDeque<Float>(0)

    private var shakeCount: Byte = 0
    private var lastDetectedShakeTime: Long = System.currentTimeMillis()
    /**
     * Starts at construction time, so no shake is reported in the first 600 ms after the detector
     * is created.
     */
    private var lastAcceptedShakeTime: Long = System.currentTimeMillis()

    private fun getAverage(yValues: List<Float>): Float {
        if (yValues.isEmpty()) return 0f
        var sum = 0f
        yValues.forEach { sum += it }
        return sum / yValues.size
    }

    override fun onSensorEvent(sensorEvent: SensorEvent) {
        val xValue = sensorEvent.values[0]
        val yValue = sensorEvent.values[1]
        val zValue = sensorEvent.values[2]

        // Measured before lastDetectedShakeTime is updated below, so it is the gap since the
        // previous matching reading.
        val timeDiff = System.currentTimeMillis() - lastDetectedShakeTime

        // Keep only the latest 60 y readings
        if (yValues.size >= 60) {
            yValues.removeFirst()
        }
        yValues.addLast(yValue)

        if (abs(xValue) > threshold && abs(zValue) < 5f) {
            shakeCount++
            lastDetectedShakeTime = System.currentTimeMillis()

            // Example: matching readings at 0, 40, 80 and 120 ms take the count to 4, which
            // exceeds 3. The shake is reported only if more than 600 ms have passed since the last
            // accepted one, and the count resets either way.
            if (shakeCount > SHAKE_THRESHOLD) {
                if (System.currentTimeMillis() - lastAcceptedShakeTime > MIN_TIME_BETWEEN_ACCEPTED_SHAKES) {
                    // An average y above 2 across the window selects the vertical callback.
                    val isVerticalShake = getAverage(yValues) > 2f
                    val isScreenOn = DisplayUtil.isScreenOn(this.context)

                    when {
                        isVerticalShake -> shakeListener.onShakeVertically(isScreenOn)
                        else -> shakeListener.onShakeHorizontally(isScreenOn)
                    }

                    lastAcceptedShakeTime = System.currentTimeMillis()
                }
                shakeCount = 0
            }
        } else if (timeDiff > MAX_TIME_BETWEEN_DETECTED_SHAKES) {
            // A non-matching reading within 300 ms of the last match leaves the count unchanged,
            // so short gaps inside a shake are tolerated.
            shakeCount = 0
        }
    }

    interface ShakeListener {
        fun onShakeHorizontally(isScreenOn: Boolean)
        fun onShakeVertically(isScreenOn: Boolean)
    }

    companion object {
        private const val MIN_TIME_BETWEEN_ACCEPTED_SHAKES = 600
        private const val MAX_TIME_BETWEEN_DETECTED_SHAKES = 300
        private const val SHAKE_THRESHOLD: Byte = 3
    }
}
