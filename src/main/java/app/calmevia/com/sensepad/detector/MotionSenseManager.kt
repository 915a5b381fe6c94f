/*
 * Owns one Android SensorManager and starts or stops shake, twist and wave detectors for client
 * listeners. init must run first: it stores the application context and the sensor service, and
 * every start call checks that state and returns early without it. A start call builds a detector
 * for its listener and records it in a map keyed by that listener. It then turns the detector's
 * sensor types into the device's default sensors and registers the detector as their event
 * listener. Stopping by listener removes the map entry and unregisters that detector, while stop()
 * unregisters every detector and clears the stored state so init can run again.
 */
package app.calmevia.com.sensepad.detector

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.calmevia.com.sensepad.enumeration.MotionDetectorSensitivity
import app.calmevia.com.sensepad.util.Logger
import java.util.concurrent.ConcurrentHashMap

class MotionSenseManager {
    /**
     * Holds the application context set by init. Every detector is built with it, and stop()
     * clears it.
     */
    private var context: Context? = null

    /**
     * Volatile so that isInitialized(), which takes no lock, sees the values written by the
     * synchronized init and stop.
     */
    @Volatile
    private var sensorManager: SensorManager? = null

    @Volatile
    private var isInitialized: Boolean = false

    /**
     * Maps each client listener object to the one detector started for it. Keys follow the
     * listener's equals and hashCode, so passing the same listener again counts as a duplicate
     * start. The stop methods use this map to find which detector to unregister.
     */
    private val defaultSensorsMap = ConcurrentHashMap<Any, SensorDetector>()

    /**
     * Returns true for any non-empty list. convertTypesToSensors drops types the device lacks, so
     * a detector whose types were only partly found still passes with the sensors that were found.
     * False means none of its types exist.
     */
    private fun areAllSensorsValid(sensors: List<Sensor>): Boolean {
        if (sensors.isEmpty()) {
            Logger.w(TAG, "No valid sensors found")
            return false
        }
        return true
    }

    /**
     * First step of every start method. It logs and returns false when init has not succeeded, or
     * when stop() has since cleared the state.
     */
    private fun checkInitialization(): Boolean {
        if (!isInitialized || sensorManager == null) {
            Logger.e(TAG, "MotionSenseManager not initialized")
            return false
        }
        return true
    }

    /**
     * Looks up the device's default sensor for each requested type, in order, and skips types that
     * have no sensor. It returns an empty list when there is no SensorManager, when no types are
     * given, or when the lookup throws. areAllSensorsValid then rejects that empty list. Example:
     * types [TYPE_ACCELEROMETER, TYPE_PROXIMITY] on a device without a proximity sensor yield a
     * one-element list.
     */
    private fun convertTypesToSensors(vararg types: Int): List<Sensor> {
        val sManager = sensorManager ?: run {
            Logger.w(TAG, "SensorManager is null when converting sensor types")
            return emptyList()
        }

        try {
            val typeList = when {
                types.isEmpty() -> emptyList()
                types.size == 1 -> listOf(types[0])
                else -> ArrayList<Int>(types.size).apply {
                    types.forEach { add(it) }
                }
            }

            return typeList.mapNotNull { type ->
                sManager.getDefaultSensor(type)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error converting sensor types to sensors", e)
            return emptyList()
        }
    }

    /**
     * Registers the same listener on each sensor with SAMPLING_PERIOD and counts how many
     * registrations the SensorManager accepted. A refused sensor is logged and skipped, so the
     * detector may receive events from only part of the list.
     */
    private fun registerDetectorForAllSensors(
        detector: SensorEventListener,
        sensors: List<Sensor>
    ) {
        val sManager = sensorManager ?: run {
            Logger.e(TAG, "Cannot register detector: SensorManager is null")
            return
        }

        try {
            var registeredCount = 0
            sensors.forEach { sensor ->
                if (sManager.registerListener(detector, sensor, SAMPLING_PERIOD)) {
                    registeredCount++
                } else {
                    Logger.w(TAG, "Failed to register listener for sensor: ${sensor.name}")
                }
            }
            Logger.d(TAG, "Registered detector for $registeredCount/${sensors.size} sensors")
        } catch (e: Exception) {
            Logger.e(TAG, "Error registering detector for sensors", e)
        }
    }

    /**
     * The map entry is written before the sensors are looked up. A listener therefore stays
     * recorded as active even when no sensor could be registered, and a later start with the same
     * listener is refused until a stop call removes it. When the listener is already present, the
     * newly built detector is dropped and the running one is kept.
     */
    private fun startLibrarySensorDetection(detector: SensorDetector?, clientListener: Any) {
        if (detector == null) {
            Logger.e(TAG, "Cannot start detection with null detector")
            return
        }

        try {
            if (!defaultSensorsMap.containsKey(clientListener)) {
                defaultSensorsMap[clientListener] = detector
                startSensorDetection(detector)
            } else {
                Logger.w(TAG, "Detection already active for this listener")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error starting library sensor detection", e)
        }
    }

    /**
     * Spreads the detector's sensor types into convertTypesToSensors and registers only when at
     * least one sensor was found. Otherwise nothing is registered and an error is logged.
     */
    private fun startSensorDetection(detector: SensorDetector) {
        try {
            val sensors = convertTypesToSensors(*detector.getSensorTypes())

            if (areAllSensorsValid(sensors)) {
                registerDetectorForAllSensors(detector, sensors)
                Logger.d(TAG, "Sensor detection started for ${sensors.size} sensors")
            } else {
                Logger.e(TAG, "Some required sensors are not available")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error in startSensorDetection", e)
        }
    }

    /**
     * Unregisters every recorded detector before clearing the map, so no detector leaves the map
     * while still registered with the SensorManager.
     */
    private fun stopAllDetections() {
        try {
            defaultSensorsMap.values.forEach { detector ->
                stopSensorDetection(detector)
            }
            defaultSensorsMap.clear()
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping all detections", e)
        }
    }

    /**
     * remove returns the detector that was mapped to this listener, so lookup and removal happen
     * in one step. An unknown listener only produces a warning.
     */
    private fun stopLibrarySensorDetection(clientListener: Any) {
        try {
            val detector = defaultSensorsMap.remove(clientListener)
            detector?.let {
                stopSensorDetection(it)
            } ?: run {
                Logger.w(TAG, "No active detection found for this listener")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping library sensor detection", e)
        }
    }

    /**
     * unregisterListener returns Unit, so the elvis branch runs only when sensorManager is null. A
     * single call unregisters the listener from every sensor it was registered on.
     */
    private fun stopSensorDetection(detector: SensorEventListener?) {
        if (detector == null) {
            Logger.w(TAG, "Cannot stop null detector")
            return
        }

        try {
            sensorManager?.unregisterListener(detector) ?: run {
                Logger.w(TAG, "SensorManager is null when trying to stop detection")
                return
            }

            Logger.d(TAG, "Sensor detector unregistered successfully")
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping sensor detection", e)
        }
    }

    /**
     * Runs once until stop(): a second call while initialized is ignored. If the sensor service
     * cannot be obtained, isInitialized stays false and init can be called again.
     */
    @Synchronized
    fun init(context: Context) {
        try {
            if (isInitialized) {
                Logger.w(TAG, "MotionSenseManager already initialized")
                return
            }

            // Keeps the application context instead of the caller's context, so the manager does
            // not hold a short-lived component such as an Activity.
            this.context = context.applicationContext
            this.sensorManager = this.context
                ?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager

            if (sensorManager == null) {
                Logger.e(TAG, "Failed to get SensorManager service")
                return
            }

            isInitialized = true
            Logger.d(TAG, "MotionSenseManager initialized successfully")

        } catch (e: Exception) {
            Logger.e(TAG, "Error initializing MotionSenseManager", e)
        }
    }

    /**
     * Reads the volatile fields without the lock. It is true only after a successful init and
     * before stop().
     */
    fun isInitialized(): Boolean = isInitialized && sensorManager != null

    /**
     * Builds a new ShakeDetector with the stored context. The listener object is the map key, so
     * the same listener must be passed to stopShakeDetection to end detection.
     */
    @Synchronized
    fun startShakeDetection(
        sensitivity: MotionDetectorSensitivity,
        detectionListener: ShakeDetector.ShakeListener
    ) {
        if (!checkInitialization()) return

        try {
            context?.let { ctx ->
                val detector = ShakeDetector(ctx, sensitivity, detectionListener)
                startLibrarySensorDetection(detector, detectionListener)
                Logger.d(TAG, "Shake detection started")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error starting shake detection", e)
        }
    }

    /**
     * Same flow as startShakeDetection, but with a TwistDetector. Twist and shake both ask for the
     * accelerometer, and each detector registers as its own listener.
     */
    @Synchronized
    fun startTwistDetection(
        sensitivity: MotionDetectorSensitivity,
        detectionListener: TwistDetector.TwistListener
    ) {
        if (!checkInitialization()) return

        try {
            context?.let { ctx ->
                val detector = TwistDetector(ctx, sensitivity, detectionListener)
                startLibrarySensorDetection(detector, detectionListener)
                Logger.d(TAG, "Twist detection started")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error starting twist detection", e)
        }
    }

    /**
     * Same flow with a WaveDetector, which asks for the proximity sensor. On a device without one,
     * the listener is still recorded but nothing is registered.
     */
    @Synchronized
    fun startWaveDetection(
        sensitivity: MotionDetectorSensitivity,
        detectionListener: WaveDetector.WaveListener
    ) {
        if (!checkInitialization()) return

        try {
            context?.let { ctx ->
                val detector = WaveDetector(ctx, sensitivity, detectionListener)
                startLibrarySensorDetection(detector, detectionListener)
                Logger.d(TAG, "Wave detection started")
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error starting wave detection", e)
        }
    }

    /**
     * Unregisters all detectors first, while the SensorManager is still set, and only then clears
     * it. Clearing it first would leave the unregister calls with no manager. After this, start
     * calls are refused until init runs again.
     */
    @Synchronized
    fun stop() {
        try {
            Logger.d(TAG, "Stopping MotionSenseManager")
            stopAllDetections()
            sensorManager = null
            context = null
            isInitialized = false
            Logger.d(TAG, "MotionSenseManager stopped successfully")
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping MotionSenseManager", e)
        }
    }

    /**
     * Stops only the detector recorded for this listener. The log line below is written even when
     * no detection was active for it.
     */
    @Synchronized
    fun stopShakeDetection(detectionListener: ShakeDetector.ShakeListener) {
        try {
            stopLibrarySensorDetection(detectionListener)
            Logger.d(TAG, "Shake detection stopped")
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping shake detection", e)
        }
    }

    @Synchronized
    fun stopTwistDetection(detectionListener: TwistDetector.TwistListener) {
        try {
            stopLibrarySensorDetection(detectionListener)
            Logger.d(TAG, "Twist detection stopped")
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping twist detection", e)
        }
    }

    @Synchronized
    fun stopWaveDetection(detectionListener: WaveDetector.WaveListener) {
        try {
            stopLibrarySensorDetection(detectionListener)
            Logger.d(TAG, "Wave detection stopped")
        } catch (e: Exception) {
            Logger.e(TAG, "Error stopping wave detection", e)
        }
    }

    companion object {
        private const val TAG = "MotionSenseManager"
        /**
         * Passed as the sampling-period argument to SensorManager.registerListener for every
         * sensor.
         */
        private const val SAMPLING_PERIOD = 1

        const val SENSITIVITY: String = "MotionSenseSensitivity"
        const val VIBRATE_ON_ACTION: String = "MotionSenseVibrateOnAction"
    }
}
