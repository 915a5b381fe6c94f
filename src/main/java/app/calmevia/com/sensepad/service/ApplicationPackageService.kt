/*
 * Queries the package manager for apps and activities that other parts of the app let the user
 * choose from. One method lists launchable apps other than this one, sorted by their visible
 * label. The other two list enabled, exported activities of a given package: either every activity
 * matched by a package-only intent except those whose filter has ACTION_MAIN, or only those that
 * answer ACTION_CREATE_SHORTCUT.
 */
package app.calmevia.com.sensepad.service

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

class ApplicationPackageService (private val context: Context) {
    /** -------------------------------------------------------------------------------------------
     * PRIVATE
     * -------------------------------------------------------------------------------------------- */
    private val packageManager = context.packageManager

    /** -------------------------------------------------------------------------------------------
     * PUBLIC INSTANCE METHODS
     * -------------------------------------------------------------------------------------------- */
    fun getActivities(packageName: String): List<ActivityInfo> {
        val intent = Intent()
        intent.setPackage(packageName)
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which the next step needs in order to find
        // and drop the ACTION_MAIN entries.
        val resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER)
            .filterNot {
                it.filter?.let { filter -> filter.hasAction(Intent.ACTION_MAIN) } == true
            }

        return resolveInfoList.map {
            it.activityInfo
        }.filter {
            // Activities that are disabled or not exported cannot be started from another app, so
            // they are dropped.
            it.enabled && it.exported
        }
    }

    fun getLauncherApps(): List<ApplicationInfo> {
        val mainIntent = Intent(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }

        // The sort uses the label the user sees, so the order follows the device language rather
        // than package names.
        return packageManager.queryIntentActivities(mainIntent, 0)
            .map { it.activityInfo.applicationInfo }
            .filterNot { it.packageName == context.packageName }
            .sortedBy { it.loadLabel(packageManager).toString() }
    }
    
    fun getShortcutActivities(packageName: String): List<ActivityInfo> {
        val intent = Intent(Intent.ACTION_CREATE_SHORTCUT)
        intent.setPackage(packageName)
        // Flags of 0 skip the filter details, since nothing here filters by intent filter.
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)

        return resolveInfoList.map {
            it.activityInfo
        }.filter {
            it.enabled && it.exported
        }
    }
}
