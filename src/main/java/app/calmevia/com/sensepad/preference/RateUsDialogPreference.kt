/*
 * Shows a rate-us dialog from a preference screen and sends the user to the app's store listing.
 * The preference hands out its own fragment through newDialogInstance, and the fragment keeps the
 * preference key in its arguments, inflates template_rate_us and wires that layout's two buttons.
 * The positive button first tries the market scheme, which only an installed store app handles,
 * and falls back to the web listing when no activity accepts it; the click then cancels the
 * dialog. The negative button only cancels, and no preference value is read or written.
 */
package app.calmevia.com.sensepad.preference

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat

import app.calmevia.com.sensepad.R

class RateUsDialogPreference(
    context: Context,
    attrs: AttributeSet?,
) : DialogPreference(context, attrs), HasPreferenceDialog {
    /** ----------------------------------------------------------------------------------------
     * INITIALIZATION
     * ---------------------------------------------------------------------------------------- */
    init {
        // An empty title means the preference exposes none; the AlertDialog built below sets no
        // title either.
        dialogTitle = ""
    }

    /** ----------------------------------------------------------------------------------------
     * OVERRIDDEN PREFERENCE DIALOG METHODS
     * ---------------------------------------------------------------------------------------- */
    override fun newDialogInstance(key: String): PreferenceDialogFragmentCompat {
        return RateUsDialogFragmentCompat(key = key)
    }

    /**
     * The empty constructor is the one the fragment manager uses when it restores the fragment;
     * the keyed constructor is only for first creation.
     */
    class RateUsDialogFragmentCompat() : PreferenceDialogFragmentCompat() {
        /** ------------------------------------------------------------------------------------
         * CONSTRUCTOR
         * ------------------------------------------------------------------------------------ */
        constructor(key: String) : this() {
            // The parent class looks its preference up by ARG_KEY, so the bundle must hold the key
            // before the fragment is added.
            val args = Bundle(1)
            args.putString(ARG_KEY, key)
            arguments = args
        }

        /** ----------------------------------------------------------------------------------------
         * OVERRIDDEN PREFERENCE DIALOG METHODS
         * ---------------------------------------------------------------------------------------- */
        @SuppressLint("InflateParams")
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The null parent is fine because setView attaches the view to the dialog afterwards,
            // hence the suppressed InflateParams warning.
            val view: View = layoutInflater.inflate(R.layout.template_rate_us, null, false)
            val positiveButton: Button = view.findViewById(R.id.dialog_positive_button)
            val negativeButton: Button = view.findViewById(R.id.dialog_negative_button)
            val alertDialogBuilder = AlertDialog.Builder(requireActivity())
            alertDialogBuilder.setView(view)
            // The listeners are set after create so that they can reference alertDialog and cancel
            // it.
            val alertDialog = alertDialogBuilder.create()
            positiveButton.setOnClickListener {
                goToPlayStorePage()
                alertDialog.cancel()
            }
            negativeButton.setOnClickListener {
                alertDialog.cancel()
            }
            return alertDialog
        }

        /**
         * Left empty because this dialog has no value to save.
         */
        override fun onDialogClosed(positiveResult: Boolean) {
        }

        /** ------------------------------------------------------------------------------------
         * PRIVATE INSTANCE METHODS
         * ------------------------------------------------------------------------------------ */
        /**
         * Opens the app's page on Google Play Store.
         */
        private fun goToPlayStorePage() {
            // FLAG_ACTIVITY_NO_HISTORY keeps the store activity out of the history stack once the
            // user navigates away from it.
            val flags: Int =
                (Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            val marketIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("${GOOGLE_PLAY_STORE_BASE_URI}app.calmevia.com.sensepad")
                )
                    .addFlags(flags)
            // The ActivityNotFoundException branch covers devices where no activity handles the
            // market scheme.
            try {
                requireContext().startActivity(marketIntent)
            } catch (e: ActivityNotFoundException) {
                // The fallback opens the same listing through the web URL in any app that handles
                // such links, and it is started without the flags above.
                requireContext().startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("${GOOGLE_PLAY_STORE_BASE_URL}app.calmevia.com.sensepad")
                    )
                )
            }
        }

        /** ------------------------------------------------------------------------------------
         * COMPANION OBJECT
         * ------------------------------------------------------------------------------------ */
        companion object {
            /**
             * Market protocol url for Google Play Store
             */
            private const val GOOGLE_PLAY_STORE_BASE_URI = "market://details?id="

            /**
             * Web protocol base url for Google Play Store app pages
             */
            private const val GOOGLE_PLAY_STORE_BASE_URL =
                "http://play.google.com/store/apps/details?id="
        }
    }
}
