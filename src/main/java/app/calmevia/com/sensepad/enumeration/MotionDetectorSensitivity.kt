/*
 * Three levels holding shake, twist and wave values, each falling from LOW to HIGH.
 */
package app.calmevia.com.sensepad.enumeration

enum class MotionDetectorSensitivity(val valueForShake: Float, val valueForTwist: Float, val valueForWave: Float) {
    LOW(40f, 30f, 1000f), MEDIUM(30f, 20f, 900f), HIGH(20f, 10f, 800f)
}
