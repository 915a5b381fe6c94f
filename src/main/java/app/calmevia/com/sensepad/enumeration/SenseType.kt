package app.calmevia.com.sensepad.enumeration

import app.calmevia.com.sensepad.R

/**
 * Each sense pairs a title string named after the entry with its icon, tells whether it is a pro
 * feature and lists the gestures its view or detector reports. The constant names are saved with
 * each gesture action, and the declaration order is the group order in the gesture picker.
 */
enum class SenseType(
    val titleResource: Int,
    val iconResource: Int,
    val isProFeature: Boolean,
    val gestureTypes: List<GestureType>
) {
    /**
     * A single tap closes the pad, so TAP is not reported. Drawn gestures are recognised here.
     */
    PAD(
        R.string.PAD, R.drawable.ic_sense_pad, false,
        listOf(
            GestureType.DOUBLE_TAP, GestureType.LONG_TOUCH,
            GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN,
            GestureType.CUSTOM_GESTURE
        )
    ),
    ICON(
        R.string.ICON, R.drawable.ic_sense_icon, false,
        listOf(GestureType.TAP, GestureType.DOUBLE_TAP, GestureType.LONG_TOUCH)
    ),
    NAV(
        R.string.NAV, R.drawable.ic_sense_nav, false,
        listOf(
            GestureType.TAP, GestureType.DOUBLE_TAP, GestureType.LONG_TOUCH,
            GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN
        )
    ),
    /**
     * Edge strips never report TAP. Side edges slide vertically, the bottom edge horizontally.
     */
    LEFT_EDGE(
        R.string.LEFT_EDGE, R.drawable.ic_sense_left_edge, true,
        listOf(
            GestureType.DOUBLE_TAP, GestureType.LONG_TOUCH,
            GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN,
            GestureType.SLIDE_VERTICAL
        )
    ),
    RIGHT_EDGE(
        R.string.RIGHT_EDGE, R.drawable.ic_sense_right_edge, true,
        listOf(
            GestureType.DOUBLE_TAP, GestureType.LONG_TOUCH,
            GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN,
            GestureType.SLIDE_VERTICAL
        )
    ),
    BOTTOM_EDGE(
        R.string.BOTTOM_EDGE, R.drawable.ic_sense_bottom_edge, true,
        listOf(
            GestureType.DOUBLE_TAP, GestureType.LONG_TOUCH,
            GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN,
            GestureType.SLIDE_HORIZONTAL
        )
    ),
    MOTION_SCREEN_ON(
        R.string.MOTION_SCREEN_ON, R.drawable.ic_sense_motion_screen_on, true,
        listOf(GestureType.SHAKE, GestureType.CHOP, GestureType.TWIST, GestureType.WAVE)
    ),
    MOTION_SCREEN_OFF(
        R.string.MOTION_SCREEN_OFF, R.drawable.ic_sense_motion_screen_off, true,
        listOf(GestureType.SHAKE, GestureType.CHOP, GestureType.TWIST, GestureType.WAVE)
    )
}
