/*
 * Shows a custom buy-pro dialog from a preference screen in place of the stock preference dialog.
 * The preference hands out its own fragment through newDialogInstance, which HasPreferenceDialog
 * declares. The fragment keeps the preference key in its arguments, inflates template_buy_pro and
 * wires that layout's two buttons. The positive button starts the purchase through BuyProDialog
 * and then cancels the dialog, while the negative button only cancels; no preference value is
 * written.
 */
package app.calmevia.com.sensepad.preference

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.billing.BuyProDialog

class ProVersionDialogPreference(
    context: Context,
    attrs: AttributeSet?,
) : DialogPreference(context, attrs), HasPreferenceDialog {
    /** ----------------------------------------------------------------------------------------
     * INITIALIZATION
     * ---------------------------------------------------------------------------------------- */
    init {
        // Cleared so the preference exposes no dialog title; onCreateDialog below builds its
        // AlertDialog without a title as well.
        dialogTitle = ""
    }

    /** ----------------------------------------------------------------------------------------
     * OVERRIDDEN PREFERENCE DIALOG METHODS
     * ---------------------------------------------------------------------------------------- */
    override fun newDialogInstance(key: String): PreferenceDialogFragmentCompat {
        return ProVersionDialogFragmentCompat(key = key)
    }

    /**
     * The no-argument constructor must stay, because the fragment manager recreates fragments
     * through it after rotation or process death, and the key then comes back from the saved
     * arguments.
     */
    class ProVersionDialogFragmentCompat() : PreferenceDialogFragmentCompat() {
        /** ------------------------------------------------------------------------------------
         * CONSTRUCTOR
         * ------------------------------------------------------------------------------------ */
        constructor(key: String) : this() {
            // PreferenceDialogFragmentCompat finds its preference by reading ARG_KEY, so the key
            // has to be in the arguments before the fragment is attached.
            val args = Bundle(1)
            args.putString(ARG_KEY, key)
            arguments = args
        }

        /** ----------------------------------------------------------------------------------------
         * OVERRIDDEN PREFERENCE DIALOG METHODS
         * ---------------------------------------------------------------------------------------- */
        @SuppressLint("InflateParams")
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The null parent is deliberate, since setView attaches the view to the dialog later;
            // that is why the InflateParams lint warning is suppressed.
            val view: View =
                layoutInflater.inflate(R.layout.template_buy_pro, null, false)
            val positiveButton: Button = view.findViewById(R.id.dialog_positive_button)
            val negativeButton: Button = view.findViewById(R.id.dialog_negative_button)
            val alertDialogBuilder = AlertDialog.Builder(requireActivity())
            alertDialogBuilder.setView(view)
            // The buttons belong to the inflated layout, not to the builder, so their clicks never
            // reach the parent class's DialogInterface click handling.
            val alertDialog = alertDialogBuilder.create()
            positiveButton.setOnClickListener {
                val activity = requireActivity()
                BuyProDialog.buyProVersion(activity)
                // Cancelling after the purchase call closes the dialog whether or not the purchase
                // flow goes on.
                alertDialog.cancel()
            }
            negativeButton.setOnClickListener {
                alertDialog.cancel()
            }
            return alertDialog
        }

        /**
         * Nothing is saved on close, whichever button was used.
         */
        override fun onDialogClosed(positiveResult: Boolean) = Unit
    }
}
