/*
 * Three edge locations: left, bottom and right; there is no top entry.
 */
package app.calmevia.com.sensepad.enumeration

enum class EdgeSenseLocation {
    LEFT, BOTTOM, RIGHT
}
