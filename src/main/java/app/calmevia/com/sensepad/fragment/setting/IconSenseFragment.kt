/*
 * Builds a settings screen from its preference XML resource. ColorPreference entries open their
 * own picker dialog hosted by this fragment, and every other preference type gets the default
 * dialog handling.
 */
package app.calmevia.com.sensepad.fragment.setting

import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import app.calmevia.com.sensepad.R

import com.rarepebble.colorpicker.ColorPreference

class IconSenseFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.icon_sense_preferences, rootKey)
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        if (preference is ColorPreference) {
            preference.showDialog(this, 0)
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }
}
