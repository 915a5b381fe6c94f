/*
 * Settings preference that opens a backup dialog whose positive button calls the host
 * SettingsActivity's restoreBackup and whose negative button calls its saveBackup;
 * newDialogInstance builds that fragment for a given key.
 */
package app.calmevia.com.sensepad.preference

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.AttributeSet
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat
import app.calmevia.com.sensepad.activity.SettingsActivity

class BackupDialogPreference(
    context: Context,
    attrs: AttributeSet?
) : DialogPreference(context, attrs), HasPreferenceDialog {

    override fun newDialogInstance(key: String) = BackupDialogFragmentCompat(key)

    class BackupDialogFragmentCompat() : PreferenceDialogFragmentCompat() {
        constructor(key: String) : this() {
            // The key is stored in the arguments under ARG_KEY, where the base fragment looks up
            // its preference. Unlike a field, it survives when the fragment is recreated through
            // the no-argument constructor.
            arguments = Bundle(1).apply { putString(ARG_KEY, key) }
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            // Do nothing
        }

        override fun onClick(dialog: DialogInterface, which: Int) {
            super.onClick(dialog, which)
            // The cast throws ClassCastException if any other activity hosts this fragment.
            val hostActivity = requireActivity() as SettingsActivity
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    hostActivity.restoreBackup()
                }

                DialogInterface.BUTTON_NEGATIVE -> {
                    hostActivity.saveBackup()
                }
            }
        }
    }
}
