/*
 * Kinds of gesture, from taps and swipes to user-drawn custom ones.
 */
package app.calmevia.com.sensepad.enums;

public enum GestureType {
    DOUBLE_TAP, LONG_TOUCH,
    SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP, SWIPE_DOWN,
    SCROLL_VERTICAL,
    CUSTOM_GESTURE
}
