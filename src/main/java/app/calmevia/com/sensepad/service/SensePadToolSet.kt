/*
 * Turns assistant tool calls into device actions and returns an empty string on success or a
 * localized warning otherwise. Most actions first run a permission check that yields a warning or
 * null and return that warning early, then hand the work to ActionUtil, PadSenseView or
 * ViewService through onMain, so calls that touch the UI run on the main thread while the caller
 * waits. App, contact and URL actions resolve their input first. App names are matched against
 * launcher apps in widening passes, contact names are found by substring over the contacts
 * provider, and bare URLs get an https scheme. Web search, URL and message actions catch failed
 * activity launches and report them as warnings.
 */
package app.calmevia.com.sensepad.service

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.provider.ContactsContract
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.model.LaunchApplicationInfo
import app.calmevia.com.sensepad.util.ActionUtil
import app.calmevia.com.sensepad.util.HandlerUtil
import app.calmevia.com.sensepad.util.PermissionUtil
import app.calmevia.com.sensepad.view.PadSenseView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Executes assistant tool requests.
 *
 * Each public action returns an empty string on success, or a
 * user-facing warning message when a precondition is not met.
 */
class SensePadToolSet(
    private val context: Context,
    private val appPackageService: ApplicationPackageService,
) {
    /**
     * Lowercases, then drops every character outside a-z and 0-9, so "Google Maps!" becomes
     * "googlemaps". A name written only in non-Latin letters becomes empty, and the callers treat
     * an empty result as matching nothing.
     */
    private fun normalizeText(value: String): String =
        value.lowercase().replace(Regex("[^a-z0-9]"), "")

    private fun normalizeUrl(raw: String): String =
        if (raw.startsWith("http://") || raw.startsWith("https://")) raw else "https://$raw"

    /**
     * Voice commands run off the main thread, but ActionUtil and the overlay views show toasts and
     * create views: those calls run on the main thread, and their result or exception comes back.
     */
    private fun <T> onMain(block: () -> T): T =
        if (HandlerUtil.isMainThread()) block() else runBlocking(Dispatchers.Main) { block() }

    /**
     * Returns the warning to send back, or null when the accessibility permission is present;
     * callers use ?.let { return it } to stop early.
     */
    private fun requireAccessibility(): String? =
        if (!PermissionUtil.hasAccessibilityPermission(context, false)) context.getString(R.string.warning_accessibility_permission_not_granted)
        else null

    /**
     * Checks the same accessibility permission and returns the same warning as
     * requireAccessibility.
     */
    private fun requireLockScreen(): String? =
        if (!PermissionUtil.hasAccessibilityPermission(context, false)) context.getString(R.string.warning_accessibility_permission_not_granted)
        else null

    private fun requireReadContacts(): String? =
        if (!PermissionUtil.hasReadContactsPermission(context, false)) context.getString(R.string.warning_read_contacts_permission_not_granted)
        else null

    private fun requireWriteSettings(): String? =
        if (!PermissionUtil.hasWriteSettingsPermission(context, false)) context.getString(R.string.warning_write_settings_permission_not_granted)
        else null

    /**
     * Resolves a spoken app name against the launcher apps by trying four passes in order; within
     * the first pass that finds anything, the first app in launcher list order wins. The list and
     * its labels are rebuilt from appPackageService on every call.
     */
    private fun resolveAppByName(name: String): LaunchApplicationInfo? {
        val normalized = normalizeText(name)
        val apps = appPackageService.getLauncherApps().map {
            LaunchApplicationInfo(it.loadLabel(context.packageManager).toString(), it.packageName)
        }
        // Pass one needs equal normalized text. Pass two accepts a label containing the request,
        // so "cam" finds "Camera". Pass three accepts a request containing the label, so "google
        // maps app" finds "Maps". Passes one and two skip an empty request, and pass three ignores
        // empty labels.
        return apps.firstOrNull { normalized.isNotEmpty() && normalizeText(it.name) == normalized }
            ?: apps.firstOrNull { normalized.isNotEmpty() && normalizeText(it.name).contains(normalized) }
            ?: apps.firstOrNull { normalizeText(it.name).let { label -> label.isNotEmpty() && normalized.contains(label) } }
            ?: run {
                // Word-based fuzzy match: all words in name must match some part of a word in the app name
                val nameWords = name.lowercase().split(Regex("\\s+")).filter { it.length > 2 }
                // Words of one or two letters are dropped, so "my bank" keeps only "bank", which
                // matches an app labeled "Bank App"; if no word survives, resolution fails.
                if (nameWords.isEmpty()) null
                else apps.firstOrNull { app ->
                    val appWords = app.name.lowercase().split(Regex("\\s+"))
                    // Containment is checked both ways for each word, and every word of the
                    // request must be covered; extra words in the label do not matter.
                    nameWords.all { nw -> appWords.any { aw -> aw.contains(nw) || nw.contains(aw) } }
                }
            }
    }

    // ── Navigation ───────────────────────────────────────────────────────────

    fun goBack(): String {
        // Without the accessibility permission the warning is returned before ActionUtil is
        // called.
        requireAccessibility()?.let { return it }
        onMain { ActionUtil.goBack(context) }
        return ""
    }

    fun goHome(): String {
        requireAccessibility()?.let { return it }
        onMain { ActionUtil.goHome(context) }
        return ""
    }

    fun showRecentApps(): String {
        requireAccessibility()?.let { return it }
        onMain { ActionUtil.showRecentApps(context) }
        return ""
    }

    /**
     * No permission is checked here. The result is empty unless ActionUtil throws, in which case
     * the exception propagates through onMain to the caller.
     */
    fun openAppDrawer(): String {
        onMain { ActionUtil.openAppDrawer(context) }
        return ""
    }

    fun openCamera(): String {
        onMain { ActionUtil.launchCameraApp(context) }
        return ""
    }

    // ── System ───────────────────────────────────────────────────────────────

    fun lockDevice(): String {
        requireLockScreen()?.let { return it }
        onMain { ActionUtil.lockDevice(context) }
        return ""
    }

    fun wakeDevice(): String {
        onMain { ActionUtil.wakeUpDevice(context) }
        return ""
    }

    fun takeScreenshot(): String {
        requireAccessibility()?.let { return it }
        onMain { ActionUtil.takeScreenshot(context) }
        return ""
    }

    fun openNotifications(): String {
        requireAccessibility()?.let { return it }
        onMain { ActionUtil.expandNotifications(context) }
        return ""
    }

    fun openQuickSettings(): String {
        requireAccessibility()?.let { return it }
        onMain { ActionUtil.expandQuickSettings(context) }
        return ""
    }

    fun startTimer(minutes: Int): String {
        // Zero or negative durations are rejected before ActionUtil is reached; positive minutes
        // are passed on unchanged.
        if (minutes <= 0) return context.getString(R.string.warning_timer_invalid_duration)
        onMain { ActionUtil.startCountdownTimer(context, minutes) }
        return ""
    }

    fun webSearch(query: String): String {
        // ACTION_WEB_SEARCH lets any installed search handler take the query;
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity.
        val intent = Intent(Intent.ACTION_WEB_SEARCH).apply {
            putExtra(SearchManager.QUERY, query)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            ""
        } catch (_: Exception) {
            // Fallback: open Google Search in browser
            try {
                // Uri.encode escapes spaces and reserved characters so the query stays one q
                // parameter; for example, "a&b c" becomes "a%26b%20c".
                val fallbackIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/search?q=${Uri.encode(query)}")
                ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                context.startActivity(fallbackIntent)
                ""
            } catch (_: Exception) {
                // Reached only when both the search intent and the browser fallback fail to start.
                context.getString(R.string.warning_could_not_perform_web_search)
            }
        }
    }

    // ── Media ────────────────────────────────────────────────────────────────

    fun playPauseMedia(): String {
        // Media actions have no permission check here and report success once ActionUtil returns.
        onMain { ActionUtil.playPauseMedia(context) }
        return ""
    }

    fun previousTrack(): String {
        onMain { ActionUtil.previousMedia(context) }
        return ""
    }

    fun nextTrack(): String {
        onMain { ActionUtil.nextMedia(context) }
        return ""
    }

    fun stopMedia(): String {
        onMain { ActionUtil.stopMedia(context) }
        return ""
    }

    fun playMedia(): String {
        onMain { ActionUtil.playMedia(context) }
        return ""
    }

    fun pauseMedia(): String {
        onMain { ActionUtil.pauseMedia(context) }
        return ""
    }

    fun muteVolume(): String {
        onMain { ActionUtil.muteVolume(context) }
        return ""
    }

    // ── Connectivity ─────────────────────────────────────────────────────────

    fun toggleWifi(): String {
        onMain { ActionUtil.toggleWIFI(context) }
        return ""
    }

    fun toggleBluetooth(): String {
        onMain { ActionUtil.toggleBluetooth(context) }
        return ""
    }

    fun toggleFlashlight(): String {
        onMain { ActionUtil.toggleFlashlight(context) }
        return ""
    }

    fun turnOnFlashlight(): String {
        onMain { ActionUtil.setFlashlight(context, true) }
        return ""
    }

    fun turnOffFlashlight(): String {
        onMain { ActionUtil.setFlashlight(context, false) }
        return ""
    }

    fun toggleDoNotDisturb(): String {
        // Do Not Disturb access is checked up front here, unlike toggleRingerMode, which detects
        // the missing access after trying.
        if (!PermissionUtil.hasNotificationPolicyAccess(context, false))
            return context.getString(R.string.warning_dnd_permission_not_granted)
        onMain { ActionUtil.toggleDoNotDisturb(context) }
        return ""
    }

    fun toggleRingerMode(): String {
        // Entering or leaving silent mode needs Do Not Disturb access; without it the mode stays
        // as it was, and that is reported.
        val before = context.getSystemService(AudioManager::class.java)?.ringerMode
        if (onMain { ActionUtil.toggleRingerMode(context) } == before)
            return context.getString(R.string.warning_dnd_permission_not_granted)
        return ""
    }

    fun toggleAutoRotation(): String {
        requireWriteSettings()?.let { return it }
        onMain { ActionUtil.toggleAutoRotation(context) }
        return ""
    }

    // ── System Settings ──────────────────────────────────────────────────────

    fun increaseVolume(): String {
        // Volume, brightness, rotation and the settings drawer are all gated on the write-settings
        // permission; the sign of the value passed to ActionUtil sets the direction of the change.
        requireWriteSettings()?.let { return it }
        onMain { ActionUtil.setVolume(context, 1) }
        return ""
    }

    fun decreaseVolume(): String {
        requireWriteSettings()?.let { return it }
        onMain { ActionUtil.setVolume(context, -1) }
        return ""
    }

    fun increaseBrightness(): String {
        requireWriteSettings()?.let { return it }
        onMain { ActionUtil.setBrightness(context, 25) }
        return ""
    }

    fun decreaseBrightness(): String {
        requireWriteSettings()?.let { return it }
        onMain { ActionUtil.setBrightness(context, -25) }
        return ""
    }

    fun openSettingsDrawer(): String {
        requireWriteSettings()?.let { return it }
        onMain { ActionUtil.openSettingDrawer(context) }
        return ""
    }

    // ── Apps ─────────────────────────────────────────────────────────────────

    fun canOpenApp(appName: String): Boolean = resolveAppByName(appName) != null

    /**
     * Uses the same resolution as canOpenApp, so both give the same answer unless the launcher
     * list changes between calls; the warning includes the name as spoken.
     */
    fun openApp(appName: String): String {
        val app = resolveAppByName(appName)
            ?: return context.getString(R.string.warning_voice_app_not_found, appName)
        onMain { ActionUtil.launchApp(context, app) }
        return ""
    }

    fun openUrl(url: String): String {
        val urlValue = normalizeUrl(url)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlValue)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // startActivity throws ActivityNotFoundException when no app handles the URL; the catch
        // turns that into the warning.
        return try {
            context.startActivity(intent)
            ""
        } catch (_: Exception) {
            context.getString(R.string.warning_could_not_open_url)
        }
    }

    // ── Gesture overlays ─────────────────────────────────────────────────────

    fun toggleGesturePad(): String {
        // Every overlay toggle first checks the draw-over-other-apps permission.
        if (!PermissionUtil.hasDrawOverOtherAppsPermission(context, false))
            return context.getString(R.string.warning_draw_over_other_apps_permission_not_granted)
        onMain {
            // init and toggleGesturePad run in the same main-thread block, so init always comes
            // first on every call.
            PadSenseView.init(context)
            PadSenseView.toggleGesturePad()
        }
        return ""
    }

    fun toggleNavSense(): String {
        if (!PermissionUtil.hasDrawOverOtherAppsPermission(context, false))
            return context.getString(R.string.warning_draw_over_other_apps_permission_not_granted)
        onMain { ViewService.getInstance(context).toggleNavSense() }
        return ""
    }

    fun toggleIconSense(): String {
        if (!PermissionUtil.hasDrawOverOtherAppsPermission(context, false))
            return context.getString(R.string.warning_draw_over_other_apps_permission_not_granted)
        onMain { ViewService.getInstance(context).toggleIconSense() }
        return ""
    }

    fun toggleEdgeSense(): String {
        if (!PermissionUtil.hasDrawOverOtherAppsPermission(context, false))
            return context.getString(R.string.warning_draw_over_other_apps_permission_not_granted)
        onMain { ViewService.getInstance(context).toggleEdgeSense() }
        return ""
    }

    // ── Contacts ─────────────────────────────────────────────────────────────

    fun callContact(contactName: String): String {
        requireReadContacts()?.let { return it }
        val contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
        )
        val normalizedName = normalizeText(contactName)
        // Queries every phone row with no selection and scans them in provider order. The first
        // row whose normalized name contains the request wins, so "ann" also matches "Joanne", and
        // a contact with several numbers gives whichever row comes first.
        val phoneNumber = context.contentResolver
            .query(contactUri, projection, null, null, null)
            ?.use { cursor ->
                val nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                var found: String? = null
                // The loop stops at the first hit, and use closes the cursor on either path; an
                // empty normalized request never matches.
                while (cursor.moveToNext()) {
                    if (normalizedName.isNotEmpty() && normalizeText(cursor.getString(nameIdx)).contains(normalizedName)) {
                        found = cursor.getString(numberIdx)
                        break
                    }
                }
                found
            }
        // Null here covers a null cursor, no matching row and an empty normalized request.
        if (phoneNumber == null)
            return context.getString(R.string.warning_voice_contact_not_found, contactName)
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return ""
    }

    fun showContact(contactName: String): String {
        requireReadContacts()?.let { return it }
        val contactUri = ContactsContract.Contacts.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
        )
        val normalizedName = normalizeText(contactName)
        // Runs the same substring scan as callContact, but over the contacts table, and keeps the
        // row id instead of a number.
        val contactId = context.contentResolver
            .query(contactUri, projection, null, null, null)
            ?.use { cursor ->
                val idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                val nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                var found: String? = null
                while (cursor.moveToNext()) {
                    if (normalizedName.isNotEmpty() && normalizeText(cursor.getString(nameIdx)).contains(normalizedName)) {
                        found = cursor.getString(idIdx)
                        break
                    }
                }
                found
            }
        if (contactId == null)
            return context.getString(R.string.warning_voice_contact_not_found, contactName)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            // Appending the id to Contacts.CONTENT_URI forms the URI of that single contact for
            // the viewer.
            data = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return ""
    }

    fun sendMessage(contactName: String, message: String): String {
        var phoneNumber: String? = null
        // Unlike the other contact actions, a missing read-contacts permission is not an error
        // here: the lookup is skipped and the spoken name is used as the recipient.
        if (PermissionUtil.hasReadContactsPermission(context, false)) {
            val contactUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
            )
            val normalizedName = normalizeText(contactName)
            phoneNumber = context.contentResolver
                .query(contactUri, projection, null, null, null)
                ?.use { cursor ->
                    val nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val numberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    var found: String? = null
                    while (cursor.moveToNext()) {
                        if (normalizedName.isNotEmpty() && normalizeText(cursor.getString(nameIdx)).contains(normalizedName)) {
                            found = cursor.getString(numberIdx)
                            break
                        }
                    }
                    found
                }
        }
        // For example, with no permission or no match, "Alex" becomes "smsto:Alex"; with a match,
        // the stored number is used.
        val target = phoneNumber ?: contactName
        val smsUri = Uri.parse("smsto:$target")
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = smsUri
            // sms_body prefills the compose screen; ACTION_SENDTO opens that screen instead of
            // sending the message.
            putExtra("sms_body", message)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            ""
        } catch (_: Exception) {
            context.getString(R.string.warning_could_not_open_messages_app)
        }
    }
}
