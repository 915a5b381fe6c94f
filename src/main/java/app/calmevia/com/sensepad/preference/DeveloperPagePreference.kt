/*
 * Preference that, when tapped, opens a Play Store developer page link with ACTION_VIEW.
 */
package app.calmevia.com.sensepad.preference

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.preference.Preference

class DeveloperPagePreference(
    context: Context,
    attrs: AttributeSet?
) : Preference(context, attrs) {

    private fun goToPlayStoreDeveloperPage() {
        // startActivity throws ActivityNotFoundException if no installed app handles the link.
        // NO_HISTORY keeps the opened activity out of the history stack once the user leaves it.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_DEVELOPER_PAGE_URL)).addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            )
        )
    }

    override fun onClick() {
        super.onClick()
        goToPlayStoreDeveloperPage()
    }

    companion object {
        private const val GOOGLE_PLAY_STORE_DEVELOPER_PAGE_URL =
            "https://play.google.com/store/apps/dev?id=0000000000000000000"
    }
}
