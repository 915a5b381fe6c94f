/*
 * Maps a stored NfcTag to an ActionType and a display label, accepting both the newer
 * actionTypeName field and older actionKey strings. getActionLabel first calls resolveActionType,
 * which tries the enum name and then the legacy key table, and only when both fail does it fall
 * back to fixed labels or the raw key.
 */
package app.calmevia.com.sensepad.util

import android.content.Context

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.model.NfcTag

/** Central helpers for resolving NFC tag actions for routing and display. */
object NfcTagActionUtil {

    const val LEGACY_WEB_SEARCH = "WEB_SEARCH"
    const val LEGACY_OPEN_URL = "OPEN_URL"
    const val LEGACY_OPEN_APP = "OPEN_APP"

    /** Resolves the modern [ActionType], preferring [NfcTag.actionTypeName] over legacy keys. */
    fun resolveActionType(tag: NfcTag): ActionType? {
        // An actionTypeName that is not an enum constant makes valueOf throw, and runCatching
        // swallows that and falls through to the legacy key, so name "FOO" with key "GO_HOME"
        // still yields GO_HOME.
        tag.actionTypeName?.let { name ->
            runCatching { return ActionType.valueOf(name) }
        }
        return legacyActionToActionType(tag.actionKey)
    }

    /** User-facing action label for [tag], including legacy action keys. */
    fun getActionLabel(context: Context, tag: NfcTag): String {
        resolveActionType(tag)?.let { return it.getTitle(context) }

        // The three LEGACY_ keys have no ActionType mapping, so they reach here for a string
        // resource; keys mapped to null, like "WAKE_DEVICE", show the key itself.
        return when (tag.actionKey) {
            LEGACY_WEB_SEARCH -> context.getString(R.string.action_web_search)
            LEGACY_OPEN_URL -> context.getString(R.string.action_open_url)
            LEGACY_OPEN_APP -> context.getString(R.string.action_open_app_by_name)
            else -> tag.actionKey
        }
    }

    private fun legacyActionToActionType(actionKey: String): ActionType? = when (actionKey) {
        "WIFI_TOGGLE" -> ActionType.TOGGLE_WIFI
        "BLUETOOTH_TOGGLE" -> ActionType.TOGGLE_BLUETOOTH
        "FLASHLIGHT_TOGGLE" -> ActionType.TOGGLE_FLASHLIGHT
        "GO_BACK" -> ActionType.GO_BACK
        "GO_HOME" -> ActionType.GO_HOME
        "NOTIFICATIONS" -> ActionType.EXPAND_NOTIFICATIONS
        "QUICK_SETTINGS" -> ActionType.EXPAND_QUICK_SETTINGS
        "RECENT_APPS" -> ActionType.SHOW_RECENT_APPS
        "OPEN_POWER_MENU" -> null
        "SCREENSHOT" -> ActionType.TAKE_SCREENSHOT
        "LOCK_DEVICE" -> ActionType.LOCK_DEVICE
        "WAKE_DEVICE" -> null
        "PLAY_PAUSE" -> ActionType.PLAY_PAUSE_MEDIA
        "PREV_TRACK" -> ActionType.PREVIOUS_MEDIA
        "NEXT_TRACK" -> ActionType.NEXT_MEDIA
        "CAMERA" -> ActionType.LAUNCH_CAMERA
        "SEND_SMS" -> null
        "TOGGLE_GESTURE_PAD" -> null
        "LAUNCH_ACTIVITY" -> ActionType.LAUNCH_SHORTCUT
        else -> null
    }
}
