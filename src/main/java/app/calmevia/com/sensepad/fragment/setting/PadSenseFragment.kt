/*
 * Loads the pad sense preference screen from XML and routes dialog requests. Color preferences
 * open their own picker dialog, hosted by this fragment, and every other preference falls back to
 * the standard preference dialog handling.
 */
package app.calmevia.com.sensepad.fragment.setting

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.calmevia.com.sensepad.R
import com.rarepebble.colorpicker.ColorPreference

class PadSenseFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pad_sense_preferences, rootKey)
    }

    // Color preferences show their own picker dialog.
    override fun onDisplayPreferenceDialog(preference: Preference) {
        when (preference) {
            is ColorPreference -> {
                preference.showDialog(this, 0)
            }
            else -> {
                super.onDisplayPreferenceDialog(preference)
            }
        }
    }
}
