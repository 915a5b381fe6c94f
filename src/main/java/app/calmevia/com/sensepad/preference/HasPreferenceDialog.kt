/*
 * Contract for preferences that supply their own dialog fragment for a given key.
 */
package app.calmevia.com.sensepad.preference

import androidx.preference.PreferenceDialogFragmentCompat

interface HasPreferenceDialog {
    fun newDialogInstance(key: String): PreferenceDialogFragmentCompat
}
