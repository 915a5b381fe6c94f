/*
 * A gesture direction, with NONE when no direction applies.
 */
package app.calmevia.com.sensepad.enums;

public enum GestureDirection {
    NONE, DOWN, UP, LEFT, RIGHT
}
