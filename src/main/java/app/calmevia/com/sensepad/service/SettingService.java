/*
 * Keeps the app's settings in the default SharedPreferences and defines the string keys they are
 * stored under. The constructor opens one preferences object and one editor, and every method then
 * reuses them. Reads go straight to the preferences and return the caller's default when a key has
 * never been written. Each put method stages one value on the shared editor and commits it at
 * once, so the value is on disk before the call returns. A Gson instance is also built and exposed
 * for callers that need JSON.
 */
package app.calmevia.com.sensepad.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Each instance gets its own editor from edit(), but all instances read and write the same default
 * preferences file. A value committed through one instance is therefore visible to readers using
 * any other.
 */
public class SettingService {

    // region Keys
    public static final String NAV_SENSE = "NavSense";
    /**
     * These values are the names under which settings are saved on the device. Changing a value
     * leaves any setting saved under the old name unreachable, and the caller's default is
     * returned instead.
     */
    public static final String NAV_SENSE_COLOR = "NavSenseColor";
    public static final String NAV_SENSE_TAP_ACTION = "NavSenseTapAction";
    public static final String NAV_SENSE_DOUBLE_TAP_ACTION = "NavSenseDoubleTapAction";
    public static final String NAV_SENSE_LONG_TOUCH_ACTION = "NavSenseLongTouchAction";
    public static final String NAV_SENSE_SWIPE_UP_ACTION = "NavSenseSwipeUpAction";
    public static final String NAV_SENSE_SWIPE_LEFT_ACTION = "NavSenseSwipeLeftAction";
    public static final String NAV_SENSE_SWIPE_RIGHT_ACTION = "NavSenseSwipeRightAction";
    /**
     * Each of the six gesture keys above has a matching key here with a LaunchApp suffix, so every
     * gesture can keep a second value beside its action. How the two values of a pair are combined
     * is decided by the callers.
     */
    public static final String NAV_SENSE_TAP_ACTION_LAUNCH_APP = "NavSenseTapActionLaunchApp";
    public static final String NAV_SENSE_DOUBLE_TAP_ACTION_LAUNCH_APP = "NavSenseDoubleTapActionLaunchApp";
    public static final String NAV_SENSE_LONG_TOUCH_ACTION_LAUNCH_APP = "NavSenseLongTouchActionLaunchApp";
    public static final String NAV_SENSE_SWIPE_UP_ACTION_LAUNCH_APP = "NavSenseSwipeUpActionLaunchApp";
    public static final String NAV_SENSE_SWIPE_LEFT_ACTION_LAUNCH_APP = "NavSenseSwipeLeftActionLaunchApp";
    public static final String NAV_SENSE_SWIPE_RIGHT_ACTION_LAUNCH_APP = "NavSenseSwipeRightActionLaunchApp";
    public static final String NAV_SENSE_VIBRATE_ON_ACTION = "NavSenseVibrateOnAction";

    /**
     * The visibility flag comes first, then three gesture keys, each with its own LaunchApp
     * counterpart, the same pairing used for the nav keys.
     */
    public static final String ICON_SENSE_IS_VISIBLE = "IconSenseIsVisible";
    public static final String ICON_SENSE_TAP_ACTION = "IconSenseTapAction";
    public static final String ICON_SENSE_DOUBLE_TAP_ACTION = "IconSenseDoubleTapAction";
    public static final String ICON_SENSE_LONG_TOUCH_ACTION = "IconSenseLongTouchAction";
    public static final String ICON_SENSE_TAP_ACTION_LAUNCH_APP = "IconSenseTapActionLaunchApp";
    public static final String ICON_SENSE_DOUBLE_TAP_ACTION_LAUNCH_APP = "IconSenseDoubleTapActionLaunchApp";
    public static final String ICON_SENSE_LONG_TOUCH_ACTION_LAUNCH_APP = "IconSenseLongTouchActionLaunchApp";

    /**
     * This group holds only look-related keys (width, corner type, color, color filling) and has
     * no gesture keys.
     */
    public static final String EDGE_SENSE = "EdgeSense";
    public static final String EDGE_SENSE_WIDTH = "EdgeSenseWidth";
    public static final String EDGE_SENSE_CORNER_TYPE = "EdgeSenseCornerType";
    public static final String EDGE_SENSE_COLOR = "EdgeSenseColor";
    public static final String EDGE_SENSE_COLOR_FILLING_TYPE = "EdgeSenseColorFillingType";


    // region BottomEdgeSense

    public static final String BOTTOM_EDGE_SENSE = "BottomEdgeSense";
    /**
     * Unlike the side edges, the bottom edge has a horizontal scroll key and left and right swipe
     * keys. Each of its five gesture keys has a LaunchApp counterpart.
     */
    public static final String BOTTOM_EDGE_SENSE_SWIPE_UP_ACTION = "BottomEdgeSenseSwipeUpAction";
    public static final String BOTTOM_EDGE_SENSE_SCROLL_HORIZONTAL_ACTION = "BottomEdgeSenseScrollHorizontalAction";
    public static final String BOTTOM_EDGE_SENSE_GRAVITY = "BottomEdgeSenseGravity";
    public static final String BOTTOM_EDGE_SENSE_LENGTH = "BottomEdgeSenseLength";
    public static final String BOTTOM_EDGE_SENSE_SWIPE_LEFT_ACTION = "BottomEdgeSenseSwipeLeftAction";
    public static final String BOTTOM_EDGE_SENSE_SWIPE_RIGHT_ACTION = "BottomEdgeSenseSwipeRightAction";
    public static final String BOTTOM_EDGE_SENSE_SWIPE_UP_ACTION_LAUNCH_APP = "BottomEdgeSenseSwipeUpActionLaunchApp";
    public static final String BOTTOM_EDGE_SENSE_SWIPE_LEFT_ACTION_LAUNCH_APP = "BottomEdgeSenseSwipeLeftActionLaunchApp";
    public static final String BOTTOM_EDGE_SENSE_SWIPE_RIGHT_ACTION_LAUNCH_APP = "BottomEdgeSenseSwipeRightActionLaunchApp";
    public static final String BOTTOM_EDGE_SENSE_DOUBLE_TAP_ACTION = "BottomEdgeSenseDoubleTapAction";
    public static final String BOTTOM_EDGE_SENSE_DOUBLE_TAP_ACTION_LAUNCH_APP = "BottomEdgeSenseDoubleTapActionLaunchApp";
    public static final String BOTTOM_EDGE_SENSE_LONG_TOUCH_ACTION = "BottomEdgeSenseLongTouchAction";
    public static final String BOTTOM_EDGE_SENSE_LONG_TOUCH_ACTION_LAUNCH_APP =
            "BottomEdgeSenseLongTouchActionLaunchApp";

    // endregion

    // region LeftEdgeSense

    public static final String LEFT_EDGE_SENSE = "LeftEdgeSense";
    /**
     * The left edge pairs a vertical scroll key with swipe down, swipe up and swipe right. Each
     * gesture key again has a LaunchApp counterpart.
     */
    public static final String LEFT_EDGE_SENSE_SWIPE_DOWN_ACTION = "LeftEdgeSenseSwipeDownAction";
    public static final String LEFT_EDGE_SENSE_SCROLL_VERTICAL_ACTION = "LeftEdgeSenseScrollVerticalAction";
    public static final String LEFT_EDGE_SENSE_GRAVITY = "LeftEdgeSenseGravity";
    public static final String LEFT_EDGE_SENSE_LENGTH = "LeftEdgeSenseLength";
    public static final String LEFT_EDGE_SENSE_SWIPE_UP_ACTION = "LeftEdgeSenseSwipeUpAction";
    public static final String LEFT_EDGE_SENSE_SWIPE_RIGHT_ACTION = "LeftEdgeSenseSwipeRightAction";
    public static final String LEFT_EDGE_SENSE_SWIPE_DOWN_ACTION_LAUNCH_APP =
            "LeftEdgeSenseSwipeDownActionLaunchApp";
    public static final String LEFT_EDGE_SENSE_SWIPE_UP_ACTION_LAUNCH_APP =
            "LeftEdgeSenseSwipeUpActionLaunchApp";
    public static final String LEFT_EDGE_SENSE_SWIPE_RIGHT_ACTION_LAUNCH_APP =
            "LeftEdgeSenseSwipeRightActionLaunchApp";
    public static final String LEFT_EDGE_SENSE_DOUBLE_TAP_ACTION = "LeftEdgeSenseDoubleTapAction";
    public static final String LEFT_EDGE_SENSE_DOUBLE_TAP_ACTION_LAUNCH_APP =
            "LeftEdgeSenseDoubleTapActionLaunchApp";
    public static final String LEFT_EDGE_SENSE_LONG_TOUCH_ACTION = "LeftEdgeSenseLongTouchAction";
    public static final String LEFT_EDGE_SENSE_LONG_TOUCH_ACTION_LAUNCH_APP =
            "LeftEdgeSenseLongTouchActionLaunchApp";

    // endregion

    // region RightEdgeSense

    public static final String RIGHT_EDGE_SENSE = "RightEdgeSense";
    /**
     * These mirror the left edge keys, except that the inward swipe is to the left.
     */
    public static final String RIGHT_EDGE_SENSE_SWIPE_DOWN_ACTION = "RightEdgeSenseSwipeDownAction";
    public static final String RIGHT_EDGE_SENSE_SCROLL_VERTICAL_ACTION = "RightEdgeSenseScrollVerticalAction";
    public static final String RIGHT_EDGE_SENSE_GRAVITY = "RightEdgeSenseGravity";
    public static final String RIGHT_EDGE_SENSE_LENGTH = "RightEdgeSenseLength";
    public static final String RIGHT_EDGE_SENSE_SWIPE_UP_ACTION = "RightEdgeSenseSwipeUpAction";
    public static final String RIGHT_EDGE_SENSE_SWIPE_LEFT_ACTION = "RightEdgeSenseSwipeLeftAction";
    public static final String RIGHT_EDGE_SENSE_SWIPE_DOWN_ACTION_LAUNCH_APP =
            "RightEdgeSenseSwipeDownActionLaunchApp";
    public static final String RIGHT_EDGE_SENSE_SWIPE_UP_ACTION_LAUNCH_APP =
            "RightEdgeSenseSwipeUpActionLaunchApp";
    public static final String RIGHT_EDGE_SENSE_SWIPE_LEFT_ACTION_LAUNCH_APP =
            "RightEdgeSenseSwipeLeftActionLaunchApp";
    public static final String RIGHT_EDGE_SENSE_DOUBLE_TAP_ACTION = "RightEdgeSenseDoubleTapAction";
    public static final String RIGHT_EDGE_SENSE_DOUBLE_TAP_ACTION_LAUNCH_APP =
            "RightEdgeSenseDoubleTapActionLaunchApp";
    public static final String RIGHT_EDGE_SENSE_LONG_TOUCH_ACTION = "RightEdgeSenseLongTouchAction";
    public static final String RIGHT_EDGE_SENSE_LONG_TOUCH_ACTION_LAUNCH_APP =
            "RightEdgeSenseLongTouchActionLaunchApp";

    // endregion

    public static final String MOTION_SENSE = "MotionSense";
    public static final String MOTION_SENSE_SENSITIVITY = "MotionSenseSensitivity";
    public static final String MOTION_SENSE_SHAKE_ACTION = "MotionSenseShakeAction";
    public static final String MOTION_SENSE_TWIST_ACTION = "MotionSenseTwistAction";
    public static final String MOTION_SENSE_WAVE_ACTION = "MotionSenseWaveAction";
    public static final String MOTION_SENSE_CHOP_ACTION = "MotionSenseChopAction";
    /**
     * The four motions each get an action key and an Off key, and both have their own LaunchApp
     * key. That gives 4 × 2 × 2 = 16 motion keys in all, plus the enable and sensitivity keys.
     */
    public static final String MOTION_SENSE_SHAKE_ACTION_OFF = "MotionSenseShakeActionOff";
    public static final String MOTION_SENSE_TWIST_ACTION_OFF = "MotionSenseTwistActionOff";
    public static final String MOTION_SENSE_WAVE_ACTION_OFF = "MotionSenseWaveActionOff";
    public static final String MOTION_SENSE_CHOP_ACTION_OFF = "MotionSenseChopActionOff";
    public static final String MOTION_SENSE_SHAKE_ACTION_LAUNCH_APP = "MotionSenseShakeActionLaunchApp";
    public static final String MOTION_SENSE_TWIST_ACTION_LAUNCH_APP = "MotionSenseTwistActionLaunchApp";
    public static final String MOTION_SENSE_WAVE_ACTION_LAUNCH_APP = "MotionSenseWaveActionLaunchApp";
    public static final String MOTION_SENSE_CHOP_ACTION_LAUNCH_APP = "MotionSenseChopActionLaunchApp";
    public static final String MOTION_SENSE_SHAKE_ACTION_OFF_LAUNCH_APP = "MotionSenseShakeActionOffLaunchApp";
    public static final String MOTION_SENSE_TWIST_ACTION_OFF_LAUNCH_APP = "MotionSenseTwistActionOffLaunchApp";
    public static final String MOTION_SENSE_WAVE_ACTION_OFF_LAUNCH_APP = "MotionSenseWaveActionOffLaunchApp";
    public static final String MOTION_SENSE_CHOP_ACTION_OFF_LAUNCH_APP = "MotionSenseChopActionOffLaunchApp";

    public static final String SENSE_PAD_SENSITIVITY = "SensePadSensitivity";
    public static final String SENSE_PAD_COLOR = "SensePadColor";
    public static final String SENSE_PAD_HIDE_WHEN_NOTHING_DETECTED = "SensePadHideWhenNothingDetected";

    /**
     * These two flags are not tied to any one feature group above.
     */
    public static final String SHOW_INFO_ON_ACTION = "ShowInfoOnAction";
    public static final String VIBRATE_ON_ACTION = "VibrateOnAction";

    //endregion

    public final SharedPreferences preferences;
    /**
     * This single editor is shared by all the put methods. Because each put commits right away, no
     * staged change is left waiting for a later call.
     */
    public final SharedPreferences.Editor editor;
    /**
     * The Gson instance is created once per service and made public so callers can reuse it.
     */
    public final Gson gson;

    public SettingService(Context context) {
        // This is the package's default preferences file, the same one used by any other code that
        // calls getDefaultSharedPreferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.apply();
        gson = new Gson();
    }

    /**
     * Returns defValue only when the key is absent. If the key holds a value of another type,
     * SharedPreferences throws a ClassCastException instead of falling back.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Same lookup rules as getBoolean. For example, a key stored with putString and read here
     * throws rather than returning defValue.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * The result can be null if defValue is null and the key is absent.
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * commit() writes to disk on the calling thread and blocks until the write finishes. Its
     * success flag is not passed back to the caller.
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Stores the int and writes it through synchronously. A later getInt with the same key returns
     * this value, not its default.
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Under SharedPreferences rules, a null value removes the key, so later getString calls fall
     * back to their default.
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
