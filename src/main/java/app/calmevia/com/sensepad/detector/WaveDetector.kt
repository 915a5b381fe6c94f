/*
 * Counts changes of a two-valued state taken from the proximity sensor and calls onWave after the
 * third change. The events must arrive less than the sensitivity threshold apart, in milliseconds,
 * for the changes to keep counting.
 */
package app.calmevia.com.sensepad.detector

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import app.calmevia.com.sensepad.enumeration.MotionDetectorSensitivity
import app.calmevia.com.sensepad.util.DisplayUtil

class WaveDetector(
    private val context: Context,
    sensitivity: MotionDetectorSensitivity,
    private val waveListener: WaveListener
) : SensorDetector(Sensor.TYPE_PROXIMITY) {

    private val threshold = sensitivity.valueForWave

    private var waveCount: Byte = 0
    private var lastWaveDetectTime: Long = 0
    /**
     * Starts false, so a first event with isFar true counts as a change.
     */
    private var lastStateIsFar: Boolean = false

    override fun onSensorEvent(sensorEvent: SensorEvent) {
        val timeDiff = System.currentTimeMillis() - lastWaveDetectTime
        // True when the reading is below half of the sensor's maximum range.
        val isFar = sensorEvent.values[0] < sensorEvent.sensor.maximumRange / 2.0f

        // A change counts regardless of the gap while the count is zero. After that, an event
        // arriving threshold ms or more after the previous one resets the count instead of adding
        // to it. Example: three state changes, each sooner than threshold after the previous
        // event, take the count to 1, 2 and 3, and 3 > 2 fires.
        if (waveCount == 0.toByte() || timeDiff < threshold) {
            if (!isFar && lastStateIsFar || isFar && !lastStateIsFar) waveCount++

            if (waveCount > WAVE_COUNT_THRESHOLD) {
                val isScreenOn = DisplayUtil.isScreenOn(this.context)
                waveListener.onWave(isScreenOn)
                waveCount = 0
            }
        } else {
            waveCount = 0
        }
        // Updated on every event, so timeDiff measures the gap between successive events, not
        // between counted changes.
        lastWaveDetectTime = System.currentTimeMillis()
        lastStateIsFar = isFar
    }

    interface WaveListener {
        fun onWave(isScreenOn: Boolean)
    }

    companion object {
        private const val WAVE_COUNT_THRESHOLD: Byte = 2
    }
}
