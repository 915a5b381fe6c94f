/*
 * Defines the fixed set of actions a gesture can be bound to. Each constant bundles its title and
 * description resources, its icon choice, a permission check and the code that runs it. Every
 * constant's performAction hands the work to ActionUtil and returns either a short feedback string
 * or null when there is nothing to report. The shared members filter where an action may be
 * offered: gestureTypes lists the gestures it accepts, supportsSenseType rejects excluded sense
 * types, and requiresParam with paramHint mark the actions that read GestureAction.actionParam. No
 * state is kept between calls, so each result depends only on the arguments and on what ActionUtil
 * and PermissionUtil report.
 */
package app.calmevia.com.sensepad.enumeration

import android.content.Context
import android.media.AudioManager
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.util.ActionUtil
import app.calmevia.com.sensepad.util.PermissionUtil

/**
 * Constructor values shared by every constant. titleResource is required. gestureTypesOverride
 * replaces the default gesture list when it is non-null. A descriptionResource of 0 means no
 * description. excludedSenseTypes starts empty, so an entry allows every sense type unless it
 * lists some.
 */
enum class ActionType(
    val titleResource: Int,
    private val gestureTypesOverride: Set<GestureType>? = null,
    val descriptionResource: Int = 0,
    private val excludedSenseTypes: Set<SenseType> = emptySet()
) {
    /**
     * Excluded only for SenseType.PAD, so supportsSenseType(SenseType.PAD) returns false for this
     * entry while every other sense type passes.
     */
    TOGGLE_GESTURE_PAD(
        titleResource = R.string.TOGGLE_GESTURE_PAD,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_GESTURE_PAD,
        excludedSenseTypes = setOf(SenseType.PAD)
    ) {
        // let { null } discards the result of ActionUtil.toggleGesturePad, so this action never
        // returns feedback text. The inferred return type is a nullable Nothing, which still
        // satisfies the String? override; the same pattern recurs in many entries below.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.toggleGesturePad(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_gesture
        override fun hasRequiredPermission(context: Context) = true
    },
    /**
     * Like most navigation entries that follow, this one is excluded for
     * SenseType.MOTION_SCREEN_OFF and is gated on the accessibility permission check.
     */
    GO_HOME(
        titleResource = R.string.GO_HOME,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_GO_HOME,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.goHome(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_go_home
        // Every PermissionUtil call in this enum passes false as its second argument, so all
        // entries query permission state the same way.
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    GO_BACK(
        titleResource = R.string.GO_BACK,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_GO_BACK,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.goBack(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_go_back
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    SHOW_RECENT_APPS(
        titleResource = R.string.SHOW_RECENT_APPS,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_SHOW_RECENT_APPS,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.showRecentApps(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_show_recent_apps
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    EXPAND_NOTIFICATIONS(
        titleResource = R.string.EXPAND_NOTIFICATIONS,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_EXPAND_NOTIFICATIONS,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.expandNotifications(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_expand_notifications
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    EXPAND_QUICK_SETTINGS(
        titleResource = R.string.EXPAND_QUICK_SETTINGS,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_EXPAND_QUICK_SETTINGS,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.expandQuickSettings(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_expand_quick_settings
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    TAKE_SCREENSHOT(
        titleResource = R.string.TAKE_SCREENSHOT,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TAKE_SCREENSHOT,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.takeScreenshot(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_take_screenshot
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    /**
     * Still excluded for MOTION_SCREEN_OFF like its neighbours, but hasRequiredPermission returns
     * true, so no permission gates it.
     */
    OPEN_APPS_DRAWER(
        titleResource = R.string.OPEN_APPS_DRAWER,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_OPEN_APPS_DRAWER,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.openAppDrawer(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_open_app_drawer
        override fun hasRequiredPermission(context: Context) = true
    },
    OPEN_SETTINGS_DRAWER(
        titleResource = R.string.OPEN_SETTINGS_DRAWER,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_OPEN_SETTINGS_DRAWER,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.openSettingDrawer(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_open_setting_drawer
        // Gated on the write-settings check rather than accessibility, the same check used by
        // CHANGE_VOLUME, CHANGE_BRIGHTNESS, TOGGLE_AUTO_ROTATION and the brightness step entries.
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasWriteSettingsPermission(context, false)
    },
    /**
     * Passes no excludedSenseTypes, so the empty default applies and this entry is offered for
     * every sense type.
     */
    LAUNCH_APP(
        titleResource = R.string.LAUNCH_APP,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_LAUNCH_APP
    ) {
        // When gestureAction or its applicationInfo is null, the ?. operator skips
        // ActionUtil.launchApp entirely. In both cases the trailing let turns the result into
        // null, so no feedback is returned.
        override fun performAction(context: Context, gestureAction: GestureAction?) = gestureAction?.applicationInfo?.let { ActionUtil.launchApp(context, it) }
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_launch
        override fun hasRequiredPermission(context: Context) = true
    },
    LAUNCH_SHORTCUT(
        titleResource = R.string.LAUNCH_SHORTCUT,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_LAUNCH_SHORTCUT
    ) {
        // Calls the same ActionUtil.launchActivity with activityInfo as LAUNCH_ACTIVITY below, so
        // the two entries differ only in their strings. A missing activityInfo means nothing is
        // launched.
        override fun performAction(context: Context, gestureAction: GestureAction?) = gestureAction?.activityInfo?.let { ActionUtil.launchActivity(context, it) }
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_launch
        override fun hasRequiredPermission(context: Context) = true
    },
    LAUNCH_ACTIVITY(
        titleResource = R.string.LAUNCH_ACTIVITY,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_LAUNCH_ACTIVITY
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = gestureAction?.activityInfo?.let { ActionUtil.launchActivity(context, it) }
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_launch
        override fun hasRequiredPermission(context: Context) = true
    },
    SHOW_CONTACT(
        titleResource = R.string.SHOW_CONTACT,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_SHOW_CONTACT
    ) {
        // Needs contactInfo on the gesture action; without it ActionUtil.openContact is not
        // called. CALL_CONTACT follows the same pattern, and both are gated on the read-contacts
        // check.
        override fun performAction(context: Context, gestureAction: GestureAction?) = gestureAction?.contactInfo?.let { ActionUtil.openContact(context, it) }
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_show_contact
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasReadContactsPermission(context, false)
    },
    CALL_CONTACT(
        titleResource = R.string.CALL_CONTACT,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_CALL_CONTACT
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = gestureAction?.contactInfo?.let { ActionUtil.callContact(context, it) }
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_call_contact
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasReadContactsPermission(context, false)
    },
    PLAY_PAUSE_MEDIA(
        titleResource = R.string.PLAY_PAUSE_MEDIA,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_PLAY_PAUSE_MEDIA
    ) {
        // The three media entries have no permission gate and no sense-type exclusion, so they are
        // offered for every sense type and never return feedback.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.playPauseMedia(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_play_pause_media
        override fun hasRequiredPermission(context: Context) = true
    },
    NEXT_MEDIA(
        titleResource = R.string.NEXT_MEDIA,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_NEXT_MEDIA
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.nextMedia(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_next_media
        override fun hasRequiredPermission(context: Context) = true
    },
    PREVIOUS_MEDIA(
        titleResource = R.string.PREVIOUS_MEDIA,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_PREVIOUS_MEDIA
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.previousMedia(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_previous_media
        override fun hasRequiredPermission(context: Context) = true
    },
    LOCK_DEVICE(
        titleResource = R.string.LOCK_DEVICE,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_LOCK_DEVICE,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        // Excluded for MOTION_SCREEN_OFF and gated on accessibility, like the navigation entries,
        // and returns no feedback.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.lockDevice(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_lock_device
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    /**
     * Unlike LOCK_DEVICE it excludes no sense type, so
     * supportsSenseType(SenseType.MOTION_SCREEN_OFF) returns true here.
     */
    WAKE_DEVICE(
        titleResource = R.string.WAKE_DEVICE,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_WAKE_DEVICE
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.wakeUpDevice(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_wake_device
        override fun hasRequiredPermission(context: Context) = true
    },
    LAUNCH_CAMERA(
        titleResource = R.string.LAUNCH_CAMERA,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_LAUNCH_CAMERA
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.launchCameraApp(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_launch_camera
        override fun hasRequiredPermission(context: Context) = true
    },
    TOGGLE_FLASHLIGHT(
        titleResource = R.string.TOGGLE_FLASHLIGHT,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_FLASHLIGHT
    ) {
        // isOn is used directly in an if, so ActionUtil.toggleFlashlight must yield a non-null
        // Boolean here. true picks the on message and false the off message, so this action always
        // returns feedback.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.toggleFlashlight(context)
            .let { isOn ->
                context.getString(
                    if (isOn) R.string.feedback_flashlight_on else R.string.feedback_flashlight_off
                )
            }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_toggle_flashlight
        override fun hasRequiredPermission(context: Context) = true
    },
    /**
     * One of only two entries with a gestureTypesOverride. It accepts just the two slide gestures,
     * in that order, instead of the twelve defaults.
     */
    CHANGE_VOLUME(
        titleResource = R.string.CHANGE_VOLUME,
        gestureTypesOverride = linkedSetOf(
            GestureType.SLIDE_HORIZONTAL,
            GestureType.SLIDE_VERTICAL
        ),
        descriptionResource = R.string.desc_CHANGE_VOLUME
    ) {
        // Maps the slide direction to a step: RIGHT or UP passes 1 to ActionUtil.setVolume, and
        // LEFT or DOWN passes -1. A null gestureAction, a null direction or any other direction
        // reaches else, so setVolume is not called and null is returned. A non-null value from
        // setVolume is appended to the title, so a returned 40 becomes the title, a space and 40%.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? {
            val direction = gestureAction?.gestureDirection
            return when (direction) {
                GestureDirection.RIGHT, GestureDirection.UP -> ActionUtil.setVolume(context, 1)
                GestureDirection.LEFT, GestureDirection.DOWN -> ActionUtil.setVolume(context, -1)
                else -> null
            }?.let { percent ->
                "${getTitle(context)} $percent%"
            }
        }

        // Groups directions the same way performAction does, so the icon matches the step that
        // would be applied. A null direction falls back to the neutral change icon.
        override fun getIconResource(gestureDirection: GestureDirection?) = when (gestureDirection) {
            GestureDirection.RIGHT, GestureDirection.UP -> R.drawable.ic_action_volume_increase
            GestureDirection.LEFT, GestureDirection.DOWN -> R.drawable.ic_action_volume_decrease
            else -> R.drawable.ic_action_volume_change
        }

        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasWriteSettingsPermission(context, false)
    },
    CHANGE_BRIGHTNESS(
        titleResource = R.string.CHANGE_BRIGHTNESS,
        gestureTypesOverride = linkedSetOf(
            GestureType.SLIDE_HORIZONTAL,
            GestureType.SLIDE_VERTICAL
        ),
        descriptionResource = R.string.desc_CHANGE_BRIGHTNESS
    ) {
        // Same shape as CHANGE_VOLUME but with steps of 5 and -5 passed to
        // ActionUtil.setBrightness. For example, a LEFT slide calls setBrightness(context, -5),
        // and if that returns 30 the feedback is the title followed by 30%.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? {
            val direction = gestureAction?.gestureDirection
            return when (direction) {
                GestureDirection.RIGHT, GestureDirection.UP -> ActionUtil.setBrightness(context, 5)
                GestureDirection.LEFT, GestureDirection.DOWN -> ActionUtil.setBrightness(context, -5)
                else -> null
            }?.let { percent ->
                "${getTitle(context)} $percent%"
            }
        }

        // Mirrors the direction grouping of performAction above. Directions outside the four
        // listed, or null, give the neutral brightness icon.
        override fun getIconResource(gestureDirection: GestureDirection?) = when (gestureDirection) {
            GestureDirection.RIGHT, GestureDirection.UP -> R.drawable.ic_action_brightness_increase
            GestureDirection.LEFT, GestureDirection.DOWN -> R.drawable.ic_action_brightness_decrease
            else -> R.drawable.ic_action_brightness_change
        }

        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasWriteSettingsPermission(context, false)
    },
    TOGGLE_AUTO_ROTATION(
        titleResource = R.string.TOGGLE_AUTO_ROTATION,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_AUTO_ROTATION
    ) {
        // ActionUtil.toggleAutoRotation returns a nullable Boolean. null skips the let and yields
        // no feedback, while true or false chooses the on or off message.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.toggleAutoRotation(context)?.let { enabled ->
            context.getString(if (enabled) R.string.feedback_auto_rotation_on else R.string.feedback_auto_rotation_off)
        }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_rotation_auto
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasWriteSettingsPermission(context, false)
    },
    TOGGLE_WIFI(
        titleResource = R.string.TOGGLE_WIFI,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_WIFI
    ) {
        // Same nullable-Boolean pattern as auto-rotation: a null result from ActionUtil.toggleWIFI
        // means no feedback text.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.toggleWIFI(context)
            ?.let { enabled -> context.getString(if (enabled) R.string.feedback_wifi_on else R.string.feedback_wifi_off) }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_wifi_on
        // The gate here is ActionUtil.canToggleWifiReliably rather than a PermissionUtil check,
        // and it does not use the Context.
        override fun hasRequiredPermission(context: Context) = ActionUtil.canToggleWifiReliably()
    },
    TOGGLE_BLUETOOTH(
        titleResource = R.string.TOGGLE_BLUETOOTH,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_BLUETOOTH
    ) {
        // Unlike TOGGLE_WIFI, the Bluetooth toggle discards its result and never returns feedback.
        // It is gated on the Bluetooth connect permission check.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.toggleBluetooth(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_bt_on
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasBluetoothConnectPermission(context, false)
    },
    VOICE_COMMAND(
        titleResource = R.string.VOICE_COMMAND,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_VOICE_COMMAND
    ) {
        // Replaces the resource-based description with text built on every call, so
        // descriptionResource is not read for this entry. The five permission checks run each time
        // and decide which optional commands appear in the list.
        override fun getDescription(context: Context): String = buildString {
            val hasAccessibility = PermissionUtil.hasAccessibilityPermission(context, false)
            val hasWriteSettings = PermissionUtil.hasWriteSettingsPermission(context, false)
            val hasContacts = PermissionUtil.hasReadContactsPermission(context, false)
            val hasDnd = PermissionUtil.hasNotificationPolicyAccess(context, false)
            val hasOverlay = PermissionUtil.hasDrawOverOtherAppsPermission(context, false)

            // The intro and command phrases are literal strings in the code, not string resources.
            append("Listens for a spoken command and performs the matching action.")
            append(" Microphone permission is required.")
            // The first appendLine ends the intro sentences and the second leaves a blank line
            // before the heading.
            appendLine()
            appendLine()
            append("Available commands:")
            appendLine()

            // Prefixes each item with a bullet character and a space. joinTo below appends the
            // items to this builder separated by single newlines, with no newline after the last
            // item.
            fun bulletItem(text: String): CharSequence = "\u2022 $text"

            // Eight commands are always listed. Accessibility adds five, write settings adds two,
            // contacts adds two, and do-not-disturb and overlay add one each, so the list has
            // between 8 and 19 items.
            buildList {
                add("\"Open [app name]\" / \"Launch [app name]\"")
                add("\"Search for [query]\"")
                add("\"Navigate to [location]\"")
                add("\"Set a timer for [duration]\"")
                add("\"Open camera\"")
                add("\"Play / Pause / Stop / Next / Previous\"")
                add("\"Mute\"")
                add("\"Toggle Wi-Fi / Bluetooth / Flashlight\"")
                if (hasAccessibility) {
                    add("\"Go home\" / \"Go back\" / \"Recent apps\"")
                    add("\"Open notifications\" / \"Quick settings\"")
                    add("\"Take a screenshot\"")
                    add("\"Scroll up / Scroll down\"")
                    add("\"Lock screen\"")
                }
                if (hasWriteSettings) {
                    add("\"Volume up / down\"")
                    add("\"Brighter / Dimmer\"")
                }
                if (hasContacts) add("\"Call [contact name]\"")
                if (hasContacts) add("\"Message [contact name]\"")
                if (hasDnd) add("\"Do not disturb\"")
                if (hasOverlay) add("\"Toggle gesture pad\"")
            }.joinTo(this, separator = "\n") { bulletItem(it) }
        }

        // Starts the voice-command screen through ActionUtil and returns no feedback.
        // hasRequiredPermission below returns true unconditionally.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.startVoiceCommandActivity(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_microphone
        override fun hasRequiredPermission(context: Context) = true
    },
    OPEN_URL(
        titleResource = R.string.OPEN_URL,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_OPEN_URL
    ) {
        // actionParam is forwarded untrimmed and possibly null. Unlike START_TIMER and WEB_SEARCH,
        // this entry does no local check before the ActionUtil call.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.openUrl(context, gestureAction?.actionParam)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_open_url
        override fun hasRequiredPermission(context: Context) = true
        // One of five entries that return true here, with OPEN_MAPS_LOCATION, OPEN_DIALER,
        // START_TIMER and WEB_SEARCH. All five read actionParam and supply a hint string.
        override fun requiresParam() = true
        override fun paramHint(context: Context) = context.getString(R.string.hint_action_param_url)
    },
    OPEN_MAPS_LOCATION(
        titleResource = R.string.OPEN_MAPS_LOCATION,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_OPEN_MAPS_LOCATION
    ) {
        // Forwards actionParam unchanged to ActionUtil.openMapsLocation, so a null gestureAction
        // reaches it as a null argument.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.openMapsLocation(context, gestureAction?.actionParam)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_maps
        override fun hasRequiredPermission(context: Context) = true
        override fun requiresParam() = true
        override fun paramHint(context: Context) = context.getString(R.string.hint_action_param_maps)
    },
    OPEN_DIALER(
        titleResource = R.string.OPEN_DIALER,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_OPEN_DIALER
    ) {
        // Same pass-through as OPEN_URL: the raw actionParam, possibly null, goes to
        // ActionUtil.openDialer, and the result is dropped.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.openDialer(context, gestureAction?.actionParam)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_dial
        override fun hasRequiredPermission(context: Context) = true
        override fun requiresParam() = true
        override fun paramHint(context: Context) = context.getString(R.string.hint_action_param_phone)
    },
    TOGGLE_RINGER_MODE(
        titleResource = R.string.TOGGLE_RINGER_MODE,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_RINGER_MODE
    ) {
        // Translates the mode returned by ActionUtil.toggleRingerMode into a message. Only the
        // three AudioManager constants NORMAL, VIBRATE and SILENT produce text; any other returned
        // value gives null.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = when (ActionUtil.toggleRingerMode(context)) {
            AudioManager.RINGER_MODE_NORMAL -> context.getString(R.string.feedback_ringer_normal)
            AudioManager.RINGER_MODE_VIBRATE -> context.getString(R.string.feedback_ringer_vibrate)
            AudioManager.RINGER_MODE_SILENT -> context.getString(R.string.feedback_ringer_silent)
            else -> null
        }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_toggle_ringer
        override fun hasRequiredPermission(context: Context) = true
    },
    TOGGLE_DO_NOT_DISTURB(
        titleResource = R.string.TOGGLE_DO_NOT_DISTURB,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_TOGGLE_DO_NOT_DISTURB
    ) {
        // A nullable Boolean from ActionUtil.toggleDoNotDisturb picks the on or off message, and
        // null gives no feedback. The entry is gated on notification policy access below.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.toggleDoNotDisturb(context)?.let { enabled ->
            context.getString(if (enabled) R.string.feedback_dnd_on else R.string.feedback_dnd_off)
        }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_toggle_dnd
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasNotificationPolicyAccess(context, false)
    },
    START_TIMER(
        titleResource = R.string.START_TIMER,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_START_TIMER
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?): String? {
            // Parses actionParam as whole minutes. " 10 " trims to 10. A null param, text such as
            // "abc" or "1.5", zero and negative numbers all end up at or below 0.
            val minutes = gestureAction?.actionParam?.trim()?.toIntOrNull() ?: 0
            // Invalid input shows a short toast and returns early, so startCountdownTimer is only
            // reached with a positive count; for example, "10" starts it with 10.
            if (minutes <= 0) {
                android.widget.Toast.makeText(
                    context,
                    R.string.warning_timer_invalid_duration,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                return null
            }
            ActionUtil.startCountdownTimer(context, minutes)
            // Success also returns null, so the timer action never produces feedback text; only
            // the toast reports a problem.
            return null
        }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_start_timer
        override fun hasRequiredPermission(context: Context) = true
        override fun requiresParam() = true
        override fun paramHint(context: Context) = context.getString(R.string.hint_action_param_timer_minutes)
    },
    MUTE_VOLUME(
        titleResource = R.string.MUTE_VOLUME,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_MUTE_VOLUME
    ) {
        // Returns the mute message unconditionally after ActionUtil.muteVolume, without checking
        // anything that call reports.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? {
            ActionUtil.muteVolume(context)
            return context.getString(R.string.feedback_mute_volume)
        }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_mute_volume
        override fun hasRequiredPermission(context: Context) = true
    },
    WEB_SEARCH(
        titleResource = R.string.WEB_SEARCH,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_WEB_SEARCH
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?): String? {
            // orEmpty turns a missing gestureAction or param into an empty string, so null input
            // and an all-whitespace query both take the warning path below.
            val query = gestureAction?.actionParam?.trim().orEmpty()
            if (query.isEmpty()) {
                android.widget.Toast.makeText(
                    context,
                    R.string.warning_web_search_query_required,
                    android.widget.Toast.LENGTH_SHORT
                ).show()
                return null
            }
            // The trimmed query is passed on, so leading and trailing spaces never reach
            // ActionUtil.webSearch.
            ActionUtil.webSearch(context, query)
            return null
        }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_web_search
        override fun hasRequiredPermission(context: Context) = true
        override fun requiresParam() = true
        override fun paramHint(context: Context) = context.getString(R.string.hint_action_param_web_search)
    },
    SCROLL_UP(
        titleResource = R.string.SCROLL_UP,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_SCROLL_UP,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        // The scroll entries share the navigation rules: excluded for MOTION_SCREEN_OFF, gated on
        // accessibility, no feedback.
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.scrollUp(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_scroll_up
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    SCROLL_DOWN(
        titleResource = R.string.SCROLL_DOWN,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_SCROLL_DOWN,
        excludedSenseTypes = setOf(SenseType.MOTION_SCREEN_OFF)
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?) = ActionUtil.scrollDown(context)
            .let { null }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_scroll_down
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasAccessibilityPermission(context, false)
    },
    BRIGHTNESS_UP(
        titleResource = R.string.BRIGHTNESS_UP,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_BRIGHTNESS_UP
    ) {
        // Fixed-direction counterpart to CHANGE_BRIGHTNESS. It keeps the default gesture list,
        // calls ActionUtil.brightnessUp without a step argument, and formats any non-null result
        // as the title plus a percent. null gives no feedback.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.brightnessUp(context)?.let { percent -> "${getTitle(context)} $percent%" }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_brightness_increase
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasWriteSettingsPermission(context, false)
    },
    BRIGHTNESS_DOWN(
        titleResource = R.string.BRIGHTNESS_DOWN,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_BRIGHTNESS_DOWN
    ) {
        // Same as BRIGHTNESS_UP but through ActionUtil.brightnessDown, and also gated on the
        // write-settings check.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.brightnessDown(context)?.let { percent -> "${getTitle(context)} $percent%" }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_brightness_decrease
        override fun hasRequiredPermission(context: Context) = PermissionUtil.hasWriteSettingsPermission(context, false)
    },
    VOLUME_UP(
        titleResource = R.string.VOLUME_UP,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_VOLUME_UP
    ) {
        // Unlike CHANGE_VOLUME, the fixed volume entries return true from hasRequiredPermission,
        // so write settings does not gate them. A null result from volumeUp gives no feedback.
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.volumeUp(context)?.let { percent -> "${getTitle(context)} $percent%" }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_volume_increase
        override fun hasRequiredPermission(context: Context) = true
    },
    VOLUME_DOWN(
        titleResource = R.string.VOLUME_DOWN,
        gestureTypesOverride = null,
        descriptionResource = R.string.desc_VOLUME_DOWN
    ) {
        override fun performAction(context: Context, gestureAction: GestureAction?): String? = ActionUtil.volumeDown(context)?.let { percent -> "${getTitle(context)} $percent%" }

        override fun getIconResource(gestureDirection: GestureDirection?) = R.drawable.ic_action_volume_decrease
        override fun hasRequiredPermission(context: Context) = true
    };

    /**
     * Computed on each read: the override when present, otherwise the shared default set. Every
     * entry except CHANGE_VOLUME and CHANGE_BRIGHTNESS passes null, so all the others return the
     * same default set object.
     */
    val gestureTypes: Set<GestureType>
        get() = gestureTypesOverride ?: DEFAULT_COMMON_GESTURE_TYPES

    /**
     * Also used as the prefix of the percentage feedback strings built by the volume and
     * brightness entries.
     */
    fun getTitle(context: Context): String = context.getString(titleResource)
    /**
     * A descriptionResource of 0 is treated as absent and yields null without a resource lookup.
     * The method is open so VOICE_COMMAND can build its text at call time.
     */
    open fun getDescription(context: Context): String? = descriptionResource.takeIf { it != 0 }?.let { context.getString(it) }

    /**
     * Receives the gesture direction so that CHANGE_VOLUME and CHANGE_BRIGHTNESS can pick an
     * increase or decrease icon. Every other entry ignores it.
     */
    abstract fun getIconResource(gestureDirection: GestureDirection?): Int
    /**
     * Runs the action and returns feedback text. It returns null when the entry has nothing to
     * report, when required input is missing, or when the ActionUtil call it formats returned
     * null.
     */
    abstract fun performAction(context: Context, gestureAction: GestureAction?): String?
    abstract fun hasRequiredPermission(context: Context): Boolean
    /**
     * Entries that override this to true read GestureAction.actionParam in performAction and also
     * override paramHint with a string resource.
     */
    open fun requiresParam(): Boolean = false
    open fun paramHint(context: Context): String = ""

    /**
     * A null sense type is always accepted; otherwise the type must not be in excludedSenseTypes.
     * For example, GO_HOME with SenseType.MOTION_SCREEN_OFF returns false, and LAUNCH_APP returns
     * true for any type because its exclusion set is empty.
     */
    fun supportsSenseType(senseType: SenseType?): Boolean = senseType == null || senseType !in excludedSenseTypes

    companion object {
        /**
         * linkedSetOf keeps insertion order, so iterating gestureTypes for a default entry yields
         * these twelve types in the order written here.
         */
        private val DEFAULT_COMMON_GESTURE_TYPES = linkedSetOf(
            GestureType.TAP,
            GestureType.DOUBLE_TAP,
            GestureType.LONG_TOUCH,
            GestureType.SWIPE_LEFT,
            GestureType.SWIPE_RIGHT,
            GestureType.SWIPE_UP,
            GestureType.SWIPE_DOWN,
            GestureType.CUSTOM_GESTURE,
            GestureType.SHAKE,
            GestureType.CHOP,
            GestureType.TWIST,
            GestureType.WAVE
        )
    }
}
