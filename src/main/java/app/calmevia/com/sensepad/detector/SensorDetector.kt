package app.calmevia.com.sensepad.detector

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/**
 * Base of the motion detectors. It is registered as the listener for every sensor type it names,
 * and each reading is handed to onSensorEvent.
 */
abstract class SensorDetector(vararg sensorTypes: Int) : SensorEventListener {
    private val types: IntArray = sensorTypes

    fun getSensorTypes(): IntArray = types

    protected abstract fun onSensorEvent(sensorEvent: SensorEvent)

    override fun onSensorChanged(event: SensorEvent) {
        onSensorEvent(event)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
