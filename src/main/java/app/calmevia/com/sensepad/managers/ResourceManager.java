/*
 * Maps action and gesture enum values to drawable resource ids for icons and to localized string
 * labels. Every lookup accepts a null enum, giving 0 for icons and null for labels, and the same
 * fallback covers any value without a case. Volume and brightness changes are the only actions
 * whose icon depends on the gesture direction.
 */
package app.calmevia.com.sensepad.managers;

import android.content.Context;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.ActionType;
import app.calmevia.com.sensepad.enums.GestureDirection;
import app.calmevia.com.sensepad.enums.GestureType;

public class ResourceManager {

    // region Public Methods

    /**
     * Returns an icon resource for an action. Alternative of #getActionIcon(ActionType, GestureDirection).
     */
    public static int getActionIcon(ActionType actionType) {
        // Passes GestureDirection.NONE, which matches no inner case, so CHANGE_BRIGHTNESS and
        // CHANGE_VOLUME yield 0 through this overload, while every other listed action gets its
        // usual icon.
        return getActionIcon(actionType, GestureDirection.NONE);
    }

    /**
     * Returns an icon resource for an action and gesture. For volume change action or
     * brightness change action, the gestureDirection parameter is needed to show different icons.
     */
    static int getActionIcon(ActionType actionType, GestureDirection gestureDirection) {
        // Stays 0 when nothing matches: a null action, an action with no case such as WAKE_DEVICE,
        // or a direction-dependent action whose direction is not listed. 0 is not a valid resource
        // id, so it stands for no icon.
        int resourceId = 0;

        // The null check has to come before the switch, because switching on a null enum reference
        // throws NullPointerException.
        if (actionType == null) {
            return resourceId;
        }

        switch (actionType) {

            case GO_HOME:
                resourceId = R.drawable.ic_action_go_home;
                break;

            case SHOW_RECENT_APPS:
                resourceId = R.drawable.ic_action_show_recent_apps;
                break;

            case EXPAND_NOTIFICATIONS:
                resourceId = R.drawable.ic_action_expand_notifications;
                break;

            case OPEN_APP_DRAWER:
                resourceId = R.drawable.ic_action_open_app_drawer;
                break;

            case OPEN_SETTING_DRAWER:
                resourceId = R.drawable.ic_action_open_setting_drawer;
                break;

            case LAUNCH_APP:
                resourceId = R.drawable.ic_action_launch_app;
                break;

            case SHOW_CONTACT:
                resourceId = R.drawable.ic_action_show_contact;
                break;

            case CALL_CONTACT:
                resourceId = R.drawable.ic_action_call_contact;
                break;

            case PLAY_PAUSE_MEDIA:
                resourceId = R.drawable.ic_action_play_pause_media;
                break;

            case NEXT_MEDIA:
                resourceId = R.drawable.ic_action_next_media;
                break;

            case PREVIOUS_MEDIA:
                resourceId = R.drawable.ic_action_previous_media;
                break;

            case LOCK_DEVICE:
                resourceId = R.drawable.ic_action_lock_device;
                break;

            case LAUNCH_CAMERA:
                resourceId = R.drawable.ic_action_launch_camera;
                break;

            case TOGGLE_FLASHLIGHT:
                resourceId = R.drawable.ic_action_toggle_flashlight;
                break;

            case CHANGE_BRIGHTNESS:
                // gestureDirection must not be null here for the same reason. LEFT and DOWN pick
                // the decrease icon and RIGHT and UP the increase icon; for example
                // CHANGE_BRIGHTNESS with UP gives ic_action_brightness_increase, while NONE leaves
                // resourceId at 0.
                switch (gestureDirection) {
                    case LEFT:
                    case DOWN:
                        resourceId = R.drawable.ic_action_brightness_decrease;
                        break;

                    case RIGHT:
                    case UP:
                        resourceId = R.drawable.ic_action_brightness_increase;
                        break;
                }
                break;

            case CHANGE_VOLUME:
                // Same direction mapping as brightness: CHANGE_VOLUME with LEFT gives
                // ic_action_volume_decrease, and with RIGHT gives ic_action_volume_increase.
                switch (gestureDirection) {
                    case LEFT:
                    case DOWN:
                        resourceId = R.drawable.ic_action_volume_decrease;
                        break;

                    case RIGHT:
                    case UP:
                        resourceId = R.drawable.ic_action_volume_increase;
                        break;
                }
                break;
        }

        return resourceId;
    }

    /**
     * Returns the drawable id for a gesture type, or 0 when the type is null or has no case below.
     */
    public static int getGestureIcon(GestureType gestureType) {
        int resourceId = 0;

        if (gestureType == null) {
            return resourceId;
        }

        // Each gesture maps to one fixed icon and no direction is consulted, since the swipe
        // directions are already separate gesture types.
        switch (gestureType) {

            case SWIPE_LEFT:
                resourceId = R.drawable.ic_gesture_swipe_left;
                break;

            case SWIPE_RIGHT:
                resourceId = R.drawable.ic_gesture_swipe_right;
                break;

            case SWIPE_UP:
                resourceId = R.drawable.ic_gesture_swipe_up;
                break;

            case SWIPE_DOWN:
                resourceId = R.drawable.ic_gesture_swipe_down;
                break;

            case DOUBLE_TAP:
                resourceId = R.drawable.ic_gesture_double_tap;
                break;

            case LONG_TOUCH:
                resourceId = R.drawable.ic_gesture_long_touch;
                break;

            case SCROLL_VERTICAL:
                resourceId = R.drawable.ic_gesture_scroll_vertical;
                break;

            case CUSTOM_GESTURE:
                resourceId = R.drawable.ic_gesture_custom_gesture;
                break;
        }

        return resourceId;
    }

    /**
     * Returns a description for an ActionType object.
     */
    public static String getActionDescription(Context context, ActionType actionType) {

        // Returns null rather than an empty string, so callers must null-check before displaying
        // the label.
        if (actionType == null) {
            return null;
        }

        // Each label comes from a string resource named exactly like the enum constant and is read
        // through the given context, so it follows the current locale. WAKE_DEVICE is covered here
        // though it has no icon, and the two change actions have one label whatever the direction.
        switch (actionType) {

            case GO_HOME:
                return context.getString(R.string.GO_HOME);

            case SHOW_RECENT_APPS:
                return context.getString(R.string.SHOW_RECENT_APPS);

            case EXPAND_NOTIFICATIONS:
                return context.getString(R.string.EXPAND_NOTIFICATIONS);

            case OPEN_APP_DRAWER:
                return context.getString(R.string.OPEN_APP_DRAWER);

            case OPEN_SETTING_DRAWER:
                return context.getString(R.string.OPEN_SETTING_DRAWER);

            case LAUNCH_APP:
                return context.getString(R.string.LAUNCH_APP);

            case SHOW_CONTACT:
                return context.getString(R.string.SHOW_CONTACT);

            case CALL_CONTACT:
                return context.getString(R.string.CALL_CONTACT);

            case PLAY_PAUSE_MEDIA:
                return context.getString(R.string.PLAY_PAUSE_MEDIA);

            case NEXT_MEDIA:
                return context.getString(R.string.NEXT_MEDIA);

            case PREVIOUS_MEDIA:
                return context.getString(R.string.PREVIOUS_MEDIA);

            case LOCK_DEVICE:
                return context.getString(R.string.LOCK_DEVICE);

            case LAUNCH_CAMERA:
                return context.getString(R.string.LAUNCH_CAMERA);

            case TOGGLE_FLASHLIGHT:
                return context.getString(R.string.TOGGLE_FLASHLIGHT);

            case CHANGE_BRIGHTNESS:
                return context.getString(R.string.CHANGE_BRIGHTNESS);

            case CHANGE_VOLUME:
                return context.getString(R.string.CHANGE_VOLUME);

            case WAKE_DEVICE:
                return context.getString(R.string.WAKE_DEVICE);

            // Reached by any ActionType value not listed above, which then gets null just like a
            // null action.
            default:
                return null;
        }
    }

    /**
     * Works like getActionDescription for gestures: each label comes from a string resource named
     * like the enum constant, and a null or unlisted type gives null.
     */
    public static String getGestureDescription(Context context, GestureType gestureType) {

        if (gestureType == null) {
            return null;
        }

        switch (gestureType) {

            case SWIPE_LEFT:
                return context.getString(R.string.SWIPE_LEFT);

            case SWIPE_RIGHT:
                return context.getString(R.string.SWIPE_RIGHT);

            case SWIPE_UP:
                return context.getString(R.string.SWIPE_UP);

            case SWIPE_DOWN:
                return context.getString(R.string.SWIPE_DOWN);

            case DOUBLE_TAP:
                return context.getString(R.string.DOUBLE_TAP);

            case LONG_TOUCH:
                return context.getString(R.string.LONG_TOUCH);

            case SCROLL_VERTICAL:
                return context.getString(R.string.SCROLL_VERTICAL);

            case CUSTOM_GESTURE:
                return context.getString(R.string.CUSTOM_GESTURE);

            default:
                return null;
        }
    }

    // endregion
}
