/*
 * Shows the permissions preference screen and keeps its entries current. Each time the fragment
 * resumes, for example after the user returns from a system settings page, each listed permission
 * preference checks its own state again. Preferences that implement HasPreferenceDialog supply
 * their own dialog fragment, which is shown with this fragment as target, and any other preference
 * uses the default dialog path.
 */
package app.calmevia.com.sensepad.fragment.setting

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.preference.HasPreferenceDialog
import app.calmevia.com.sensepad.preference.PermissionDialogPreference

class PermissionsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.permissions_preferences, rootKey)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        (preference as? HasPreferenceDialog)?.newDialogInstance(preference.key)?.let { dialog ->
            @Suppress("DEPRECATION")
            dialog.setTargetFragment(this, 0)
            dialog.show(parentFragmentManager, preference.key)
        } ?: super.onDisplayPreferenceDialog(preference)
    }

    override fun onResume() {
        super.onResume()

        checkPermissions()
    }

    /**
     * A key that is missing from the screen, or whose preference is not a
     * PermissionDialogPreference, yields null and is skipped.
     */
    private fun checkPermissions() {
        val preferences = arrayOf(
            "PermissionDrawOverOtherApps",
            "PermissionAccessibility",
            "PermissionWriteSettings",
            "PermissionBluetoothConnect",
            "PermissionReadContact"
        )
        preferences.forEach {
            findPreference<PermissionDialogPreference>(it)?.checkPermission()
        }
    }
}
