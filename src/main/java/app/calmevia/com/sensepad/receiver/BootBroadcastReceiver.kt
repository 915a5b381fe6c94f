/*
 * Restarts the foreground overlay service after the device boots or after this app is updated or
 * reinstalled. Each broadcast must pass three checks before MainService is started in the
 * foreground: the stored SensePadServiceSwitch setting must be on, the action must count as a
 * start, and the draw-over-other-apps permission must be held.
 */
package app.calmevia.com.sensepad.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.calmevia.com.sensepad.MainService
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.PermissionUtil

class BootBroadcastReceiver : BroadcastReceiver() {
    /** ---------------------------------------------------------------------------------------------
     * OVERRIDDEN METHODS
     * --------------------------------------------------------------------------------------------- */
    override fun onReceive(context: Context, intent: Intent) {
        val settingService = SettingService.getInstance(context)
        val action = intent.action
        // Defaults to false, so a device with no saved setting never starts the service from a
        // broadcast.
        val isServiceSwitchOn = settingService.getBoolean("SensePadServiceSwitch", false)
        // Package broadcasts carry data such as "package:app.calmevia.com.sensepad", whose
        // scheme-specific part is the package name.
        val isOwnPackage =
            intent.data?.schemeSpecificPart == context.packageName
        // Boot always counts; package events only when they concern this app itself
        val isStartAction =
            action?.let {
                when {
                    it.equals(Intent.ACTION_BOOT_COMPLETED, true) -> true
                    it.equals(Intent.ACTION_MY_PACKAGE_REPLACED, true) -> true
                    // Example: ACTION_PACKAGE_ADDED for some other package leaves isOwnPackage
                    // false, so that broadcast starts nothing.
                    it.equals(Intent.ACTION_PACKAGE_REPLACED, true) ||
                            it.equals(Intent.ACTION_PACKAGE_ADDED, true) -> isOwnPackage
                    else -> false
                }
            } == true

        // Because && short-circuits, the permission check runs only when the switch is on and the
        // action qualifies.
        if (isServiceSwitchOn && isStartAction && PermissionUtil.hasDrawOverOtherAppsPermission(
                context,
                false
            )
        ) {
            val mainServiceIntent = Intent(context, MainService::class.java)
            // startForegroundService obliges MainService to call startForeground shortly after it
            // starts.
            context.startForegroundService(mainServiceIntent)
        }
    }
}
