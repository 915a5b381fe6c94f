/*
 * Five directions: NONE plus down, up, left and right.
 */
package app.calmevia.com.sensepad.enumeration

enum class GestureDirection {
    NONE, DOWN, UP, LEFT, RIGHT
}
