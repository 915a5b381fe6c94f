/*
 * Three sensitivity levels, each paired with an integer rising from 2 to 4.
 */
package app.calmevia.com.sensepad.enumeration

enum class GesturePadSensitivity(val sensitivityValue: Int) {
    LOW(2), MEDIUM(3), HIGH(4)
}
