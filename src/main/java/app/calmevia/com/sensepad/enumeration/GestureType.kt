/*
 * Lists fourteen gestures, pairing each with a drawable icon and a string title from the app's
 * generated resources.
 */
package app.calmevia.com.sensepad.enumeration

import app.calmevia.com.sensepad.R

/**
 * Both parameters are generated R ids, so renaming or removing a referenced drawable or string
 * stops this enum from compiling.
 */
enum class GestureType(val iconResource: Int, val titleResource: Int) {
    TAP(R.drawable.ic_gesture_tap, R.string.TAP),
    DOUBLE_TAP(R.drawable.ic_gesture_double_tap, R.string.DOUBLE_TAP),
    LONG_TOUCH(R.drawable.ic_gesture_long_touch, R.string.LONG_TOUCH),
    SWIPE_LEFT(R.drawable.ic_gesture_swipe_left, R.string.SWIPE_LEFT),
    SWIPE_RIGHT(R.drawable.ic_gesture_swipe_right, R.string.SWIPE_RIGHT),
    SWIPE_UP(R.drawable.ic_gesture_swipe_up, R.string.SWIPE_UP),
    SWIPE_DOWN(R.drawable.ic_gesture_swipe_down, R.string.SWIPE_DOWN),
    SLIDE_VERTICAL(R.drawable.ic_gesture_scroll_vertical, R.string.SLIDE_VERTICAL),
    SLIDE_HORIZONTAL(R.drawable.ic_gesture_scroll_horizontal, R.string.SLIDE_HORIZONTAL),
    CUSTOM_GESTURE(R.drawable.ic_gesture_custom_gesture, R.string.CUSTOM_GESTURE),
    /**
     * SHAKE uses the horizontal shake icon and CHOP the vertical one, so icon names differ from
     * the entry names.
     */
    SHAKE(R.drawable.ic_gesture_shake_horizontally, R.string.SHAKE),
    CHOP(R.drawable.ic_gesture_shake_vertically, R.string.CHOP),
    TWIST(R.drawable.ic_gesture_twist, R.string.TWIST),
    WAVE(R.drawable.ic_gesture_hand_wave, R.string.WAVE)
}
