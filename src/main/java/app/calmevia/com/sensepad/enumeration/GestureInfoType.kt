/*
 * Maps each pair of sense type and gesture type to the entry whose text and animation explain it.
 * Each entry holds a string resource, a raw animation and the sets of sense and gesture types it
 * covers. getGestureInfoType picks the entry whose sets contain both values of the pair. Each edge
 * groups all four swipe directions into one explanation, whereas the nav bar has one entry per
 * direction. Each motion entry covers the screen-on and screen-off senses alike.
 */
package app.calmevia.com.sensepad.enumeration

import androidx.annotation.RawRes
import androidx.annotation.StringRes

import app.calmevia.com.sensepad.R

/**
 * Explains how a gesture of a sense is made: a summary text and a Lottie animation, shown by
 * GestureInfoActivity, which receives the entry as a Serializable extra. Each entry covers the
 * listed sense types and gesture types.
 */
enum class GestureInfoType(
    @StringRes val summaryResourceId: Int,
    @RawRes val animationResourceId: Int,
    private val senseTypes: Set<SenseType>,
    private val gestureTypes: Set<GestureType>
) {
    LEFT_EDGE_DOUBLE_TAP(R.string.gesture_info_left_edge_double_tap, R.raw.gesture_info_left_edge_double_tap, setOf(SenseType.LEFT_EDGE), setOf(GestureType.DOUBLE_TAP)),
    LEFT_EDGE_LONG_TOUCH(R.string.gesture_info_left_edge_long_touch, R.raw.gesture_info_left_edge_long_touch, setOf(SenseType.LEFT_EDGE), setOf(GestureType.LONG_TOUCH)),
    /**
     * The side edges scroll with SLIDE_VERTICAL and the bottom edge with SLIDE_HORIZONTAL, so
     * (LEFT_EDGE, SLIDE_HORIZONTAL) finds no entry.
     */
    LEFT_EDGE_SCROLL(R.string.gesture_info_left_edge_scroll, R.raw.gesture_info_left_edge_scroll, setOf(SenseType.LEFT_EDGE), setOf(GestureType.SLIDE_VERTICAL)),
    /**
     * One entry serves all four swipe directions on this edge, so (LEFT_EDGE, SWIPE_UP) and
     * (LEFT_EDGE, SWIPE_DOWN) show the same text and animation.
     */
    LEFT_EDGE_SWIPE(R.string.gesture_info_left_edge_swipe, R.raw.gesture_info_left_edge_swipe, setOf(SenseType.LEFT_EDGE), setOf(GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN)),
    RIGHT_EDGE_DOUBLE_TAP(R.string.gesture_info_right_edge_double_tap, R.raw.gesture_info_right_edge_double_tap, setOf(SenseType.RIGHT_EDGE), setOf(GestureType.DOUBLE_TAP)),
    RIGHT_EDGE_LONG_TOUCH(R.string.gesture_info_right_edge_long_touch, R.raw.gesture_info_right_edge_long_touch, setOf(SenseType.RIGHT_EDGE), setOf(GestureType.LONG_TOUCH)),
    RIGHT_EDGE_SCROLL(R.string.gesture_info_right_edge_scroll, R.raw.gesture_info_right_edge_scroll, setOf(SenseType.RIGHT_EDGE), setOf(GestureType.SLIDE_VERTICAL)),
    RIGHT_EDGE_SWIPE(R.string.gesture_info_right_edge_swipe, R.raw.gesture_info_right_edge_swipe, setOf(SenseType.RIGHT_EDGE), setOf(GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN)),
    BOTTOM_EDGE_DOUBLE_TAP(R.string.gesture_info_bottom_edge_double_tap, R.raw.gesture_info_bottom_edge_double_tap, setOf(SenseType.BOTTOM_EDGE), setOf(GestureType.DOUBLE_TAP)),
    BOTTOM_EDGE_LONG_TOUCH(R.string.gesture_info_bottom_edge_long_touch, R.raw.gesture_info_bottom_edge_long_touch, setOf(SenseType.BOTTOM_EDGE), setOf(GestureType.LONG_TOUCH)),
    BOTTOM_EDGE_SCROLL(R.string.gesture_info_bottom_edge_scroll, R.raw.gesture_info_bottom_edge_scroll, setOf(SenseType.BOTTOM_EDGE), setOf(GestureType.SLIDE_HORIZONTAL)),
    BOTTOM_EDGE_SWIPE(R.string.gesture_info_bottom_edge_swipe, R.raw.gesture_info_bottom_edge_swipe, setOf(SenseType.BOTTOM_EDGE), setOf(GestureType.SWIPE_LEFT, GestureType.SWIPE_RIGHT, GestureType.SWIPE_UP, GestureType.SWIPE_DOWN)),
    /**
     * Only ICON and NAV have TAP entries, so (LEFT_EDGE, TAP) returns null.
     */
    ICON_TAP(R.string.gesture_info_icon_tap, R.raw.gesture_info_icon_tap, setOf(SenseType.ICON), setOf(GestureType.TAP)),
    ICON_DOUBLE_TAP(R.string.gesture_info_icon_double_tap, R.raw.gesture_info_icon_double_tap, setOf(SenseType.ICON), setOf(GestureType.DOUBLE_TAP)),
    ICON_LONG_TOUCH(R.string.gesture_info_icon_long_touch, R.raw.gesture_info_icon_long_touch, setOf(SenseType.ICON), setOf(GestureType.LONG_TOUCH)),
    NAV_BAR_TAP(R.string.gesture_info_nav_bar_tap, R.raw.gesture_info_nav_bar_tap, setOf(SenseType.NAV), setOf(GestureType.TAP)),
    NAV_BAR_DOUBLE_TAP(R.string.gesture_info_nav_bar_double_tap, R.raw.gesture_info_nav_bar_double_tap, setOf(SenseType.NAV), setOf(GestureType.DOUBLE_TAP)),
    NAV_BAR_LONG_TOUCH(R.string.gesture_info_nav_bar_long_touch, R.raw.gesture_info_nav_bar_long_touch, setOf(SenseType.NAV), setOf(GestureType.LONG_TOUCH)),
    NAV_BAR_SWIPE_UP(R.string.gesture_info_nav_bar_swipe_up, R.raw.gesture_info_nav_bar_swipe_up, setOf(SenseType.NAV), setOf(GestureType.SWIPE_UP)),
    NAV_BAR_SWIPE_DOWN(R.string.gesture_info_nav_bar_swipe_down, R.raw.gesture_info_nav_bar_swipe_down, setOf(SenseType.NAV), setOf(GestureType.SWIPE_DOWN)),
    NAV_BAR_SWIPE_LEFT(R.string.gesture_info_nav_bar_swipe_left, R.raw.gesture_info_nav_bar_swipe_left, setOf(SenseType.NAV), setOf(GestureType.SWIPE_LEFT)),
    NAV_BAR_SWIPE_RIGHT(R.string.gesture_info_nav_bar_swipe_right, R.raw.gesture_info_nav_bar_swipe_right, setOf(SenseType.NAV), setOf(GestureType.SWIPE_RIGHT)),
    /**
     * The same entry answers for both motion senses: (MOTION_SCREEN_ON, SHAKE) and
     * (MOTION_SCREEN_OFF, SHAKE) both return SHAKE.
     */
    SHAKE(R.string.gesture_info_shake, R.raw.gesture_info_shake, setOf(SenseType.MOTION_SCREEN_ON, SenseType.MOTION_SCREEN_OFF), setOf(GestureType.SHAKE)),
    CHOP(R.string.gesture_info_chop, R.raw.gesture_info_chop, setOf(SenseType.MOTION_SCREEN_ON, SenseType.MOTION_SCREEN_OFF), setOf(GestureType.CHOP)),
    TWIST(R.string.gesture_info_twist, R.raw.gesture_info_twist, setOf(SenseType.MOTION_SCREEN_ON, SenseType.MOTION_SCREEN_OFF), setOf(GestureType.TWIST)),
    WAVE(R.string.gesture_info_wave, R.raw.gesture_info_wave, setOf(SenseType.MOTION_SCREEN_ON, SenseType.MOTION_SCREEN_OFF), setOf(GestureType.WAVE));

    /**
     * find returns the first match in declaration order. No two entries share both a sense type
     * and a gesture type, so the order does not change the result; (NAV, SWIPE_LEFT), for example,
     * can only give NAV_BAR_SWIPE_LEFT. If an added entry overlaps an existing one, whichever is
     * declared first wins.
     */
    companion object {
        /**
         * Returns null when no entry explains the pair (e.g. the pad gestures), and the picker then
         * hides the info button.
         */
        fun getGestureInfoType(senseType: SenseType, gestureType: GestureType): GestureInfoType? =
            entries.find { senseType in it.senseTypes && gestureType in it.gestureTypes }
    }
}
