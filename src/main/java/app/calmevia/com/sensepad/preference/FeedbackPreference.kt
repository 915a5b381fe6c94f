/*
 * Preference that, when tapped, opens an email draft to a fixed address with a fixed subject.
 */
package app.calmevia.com.sensepad.preference

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.preference.Preference

class FeedbackPreference(
    context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs) {

    private fun composeEmail(addresses: Array<String>, subject: String) {
        context.startActivity(Intent(Intent.ACTION_SENDTO).apply {
            // A bare mailto: with ACTION_SENDTO limits handlers to email apps, so the recipients
            // go in EXTRA_EMAIL as an array. If no such app exists, startActivity throws
            // ActivityNotFoundException.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        })
    }

    override fun onClick() {
        super.onClick()
        composeEmail(SEND_TO_EMAIL, SUBJECT)
    }

    companion object {
        private val SEND_TO_EMAIL = arrayOf("feedback@mail.example")
        private const val SUBJECT = "Sense Pad Feedback"
    }
}
