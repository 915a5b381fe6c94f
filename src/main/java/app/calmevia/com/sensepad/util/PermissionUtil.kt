package app.calmevia.com.sensepad.util

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import app.calmevia.com.sensepad.MainAccessibilityService
import app.calmevia.com.sensepad.R

import kotlin.jvm.JvmStatic

object PermissionUtil {

    /**
     * Determine if the accessibility permission has been granted for this app and optionally shows
     * relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if the accessibility permission has been granted, `false` otherwise.
     */
    @JvmStatic
    fun hasAccessibilityPermission(context: Context, showWarning: Boolean): Boolean {
        // The check is delegated to MainAccessibilityService. The toast appears only when
        // permission is missing and showWarning is true.
        val hasPermission = MainAccessibilityService.hasAccessibilityPermission()
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_accessibility_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Determine if the Bluetooth connect permission has been granted for this app and optionally shows
     * relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if the Bluetooth connect permission has been granted, `false` otherwise.
     */
    @JvmStatic
    fun hasBluetoothConnectPermission(context: Context, showWarning: Boolean): Boolean {
        // Reads the current grant state only. This never prompts the user for the permission.
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_bluetooth_connect_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Determine if the draw over other apps permission has been granted for this app
     * and optionally shows relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if the draw over other apps permission has been granted, `false` otherwise.
     */
    @JvmStatic
    fun hasDrawOverOtherAppsPermission(context: Context, showWarning: Boolean): Boolean {
        // Overlay access is granted from a system settings screen rather than a runtime request,
        // which is why requestDrawOverOtherAppsPermission opens settings.
        val hasPermission = Settings.canDrawOverlays(context)
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_draw_over_other_apps_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Determine if the app has permission to modify DND state and optionally shows
     * relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if DND policy access permission is granted for this app, `false` otherwise.
     */
    @JvmStatic
    fun hasNotificationPolicyAccess(context: Context, showWarning: Boolean): Boolean {
        // If the notification service cannot be obtained, access counts as not granted, and the
        // warning can still be shown.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val hasPermission = notificationManager?.isNotificationPolicyAccessGranted == true
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_dnd_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Determine if the read contacts permission has been granted for this app and optionally shows
     * relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if the read contacts permission has been granted, `false` otherwise.
     */
    @JvmStatic
    fun hasReadContactsPermission(context: Context, showWarning: Boolean): Boolean {
        // Reads the current grant state only. The runtime request must be made elsewhere.
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_read_contacts_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Determine if the record audio permission has been granted for this app and optionally shows
     * relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if the record audio permission has been granted, `false` otherwise.
     */
    @JvmStatic
    fun hasRecordAudioPermission(context: Context, showWarning: Boolean): Boolean {
        // Reads the current grant state only. The runtime request must be made elsewhere.
        val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_microphone_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Determine if the modify system settings permission has been granted for this app
     * and optionally shows relevant alerts and toasts if the permission has not been granted.
     *
     * @param context     The application context of this application.
     * @param showWarning `true` to show toast message if the permission has not been granted,
     * `false` otherwise.
     * @return `true` if the modify system settings permission has been granted, `false` otherwise.
     */
    @JvmStatic
    fun hasWriteSettingsPermission(context: Context, showWarning: Boolean): Boolean {
        // Modify-system-settings access is granted from a settings screen, and canWrite reports
        // that grant.
        val hasPermission = Settings.System.canWrite(context)
        if (!hasPermission && showWarning) {
            showWarning(context, R.string.warning_write_settings_permission_not_granted)
        }
        return hasPermission
    }

    /**
     * Attempt to guide the user to the Accessibility settings page, where they can grant the
     * accessibility permission.
     *
     * @param context The application context of this application.
     */
    @JvmStatic
    fun requestAccessibilityPermission(context: Context) {
        // The service owns the navigation to the accessibility settings page.
        MainAccessibilityService.requestAccessibilityPermission(context)
    }

    /**
     * Attempt to guide the user to the Draw over other apps page, where they can grant the
     * draw over other apps permission.
     *
     * @param context The application context of this application.
     */
    @JvmStatic
    fun requestDrawOverOtherAppsPermission(context: Context) {
        // The package URI is fixed, so it must match this app's application id for settings to
        // open this app's own entry.
        context.startActivity(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:app.calmevia.com.sensepad")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Attempt to guide the user to the Modify system settings page, where they can grant the
     * modify system settings permission.
     *
     * @param context The application context of this application.
     */
    @JvmStatic
    fun requestWriteSettingsPermission(context: Context) {
        // Uses the same fixed package URI, which must match the application id.
        context.startActivity(
            Intent(
                Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:app.calmevia.com.sensepad")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Show warning toast message.
     *
     * @param context   The application context of this application.
     * @param messageId The id of the string resource containing the text for the warning.
     */
    private fun showWarning(context: Context, @StringRes messageId: Int) {
        // Uses the long duration. messageId must be a string resource id, not literal text.
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
    }
}
