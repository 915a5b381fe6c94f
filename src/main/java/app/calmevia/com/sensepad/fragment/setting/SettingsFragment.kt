/*
 * Builds the main settings screen and fills in the version summary. For paid users it removes the
 * upgrade row, and for free users it labels that row with the trial state. It listens to the
 * default shared preferences from creation until destroy, and most changed keys restart every view
 * through ViewService. Dialog handling matches the other settings fragments: a preference with its
 * own dialog shows it, and any other preference uses the default.
 */
package app.calmevia.com.sensepad.fragment.setting

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceManager
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.billing.ProEntitlement
import app.calmevia.com.sensepad.preference.HasPreferenceDialog
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.service.ViewService

class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    companion object {
        const val PRO_VERSION_ACTIVATED = "ProVersionActivated"
        private const val SENSE_PAD_SERVICE_SWITCH = "SensePadServiceSwitch"
    }

    private lateinit var settingService: SettingService
    private lateinit var viewService: ViewService

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)

        settingService = SettingService.getInstance(requireActivity())
        viewService = ViewService.getInstance(requireActivity())

        findPreference<Preference>("versionName")?.summary = "2.7.1"

        // The purchase check runs once, when the preferences are created, so the IAP row shows the
        // entitlement at that moment.
        if (ProEntitlement.isPurchased(requireContext())) {
            unlockPro()
        } else {
            showProOffer()
        }

        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Free-tier state: set the IAP summary text based on the trial status.
     */
    private fun showProOffer() {
        val ctx = requireContext()
        val iapAbout = findPreference<Preference>("InAppPurchaseDialogForAbout") ?: return
        // Order matters because a user who can still start a trial sees the offer before the
        // active and ended states are checked. The else branch covers a trial that can neither
        // start nor is active.
        when {
            ProEntitlement.canStartTrial(ctx) -> {
                // Integer division truncates to whole days, so a duration of 36 hours gives 1.
                val days = (ProEntitlement.TRIAL_DURATION_MS / (24L * 60 * 60 * 1000)).toInt()
                iapAbout.summary = getString(R.string.summary_try_pro, days)
            }
            ProEntitlement.isTrialActive(ctx) -> {
                val daysLeft = ProEntitlement.trialDaysRemaining(ctx)
                // daysLeft both selects the plural form and fills the format argument, so the
                // wording agrees with the count.
                iapAbout.summary = resources.getQuantityString(
                    R.plurals.summary_trial_remaining, daysLeft, daysLeft
                )
            }
            else -> {
                iapAbout.summary = getString(R.string.summary_trial_ended)
            }
        }
    }

    /**
     * Paid-tier state: remove the upgrade row entirely.
     */
    private fun unlockPro() {
        val aboutCategory = findPreference<PreferenceGroup>("AboutCategory")
        val iapAbout = findPreference<Preference>("InAppPurchaseDialogForAbout")
        // Both preferences must exist; if either is absent from the XML, nothing is removed.
        if (aboutCategory != null && iapAbout != null) {
            aboutCategory.removePreference(iapAbout)
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        (preference as? HasPreferenceDialog)?.newDialogInstance(preference.key)?.let { dialog ->
            @Suppress("DEPRECATION")
            dialog.setTargetFragment(this, 0)
            dialog.show(parentFragmentManager, preference.key)
        } ?: super.onDisplayPreferenceDialog(preference)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key != null) {
            initSensePadService(key)
        }
    }

    override fun onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * Three keys cause no restart: the service switch and the icon X and Y positions. Any other
     * changed key, including unrelated ones, restarts all views.
     */
    private fun initSensePadService(key: String) {
        when (key) {
            SENSE_PAD_SERVICE_SWITCH -> {}
            "IconSenseIconX" -> {}
            "IconSenseIconY" -> {}
            else -> viewService.restartAll()
        }
    }
}
