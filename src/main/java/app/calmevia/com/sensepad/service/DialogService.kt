/*
 * Shows modal alert dialogs with a fixed icon and title for each kind. Confirmation dialogs get
 * Yes and No buttons wired to callbacks, while error, information and success dialogs get one
 * dismiss button. Every public method goes through the same private builder, and cancelling is
 * turned off, so the user must press a button to close the dialog.
 */
package app.calmevia.com.sensepad.service

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import app.calmevia.com.sensepad.R

class DialogService(private val context: Context) {

    private fun showConfirmationDialog(
        message: String,
        positiveCallback: Runnable,
        negativeCallback: Runnable,
    ) {
        showDialog(
            R.drawable.ic_question,
            R.string.title_confirmation,
            message,
            positiveCallback,
            negativeCallback,
        )
    }

    private fun showDialog(
        iconId: Int,
        titleId: Int,
        message: CharSequence,
        positiveCallback: Runnable?,
        negativeCallback: Runnable?,
    ) {

        val builder = AlertDialog.Builder(context)
        builder.setIcon(iconId).setTitle(titleId).setMessage(message).setCancelable(false)

        // Both buttons appear only when both callbacks are given. If either one is null, the
        // dialog falls back to a single acknowledgement button with no listener, which just
        // dismisses it.
        if (positiveCallback != null && negativeCallback != null) {
            builder.setPositiveButton(R.string.button_yes) { _: DialogInterface?, _: Int ->
                positiveCallback.run()
            }
            builder.setNegativeButton(R.string.button_no) { _: DialogInterface?, _: Int ->
                negativeCallback.run()
            }
        } else {
            builder.setPositiveButton(R.string.button_got_it, null)
        }

        builder.create().show()
    }

    /**
     * The empty Runnable is passed instead of null so that showDialog still takes the two-button
     * branch.
     */
    fun showConfirmationDialog(message: String, positiveCallback: Runnable) {
        // Declining just closes the dialog
        showConfirmationDialog(message, positiveCallback, Runnable {})
    }

    fun showErrorDialog(message: String) {
        showDialog(R.drawable.ic_error, R.string.title_error, message, null, null)
    }

    fun showInformationDialog(message: String) {
        showDialog(R.drawable.ic_info, R.string.title_info, message, null, null)
    }

    fun showSuccessDialog(message: String) {
        showDialog(R.drawable.ic_success, R.string.title_success, message, null, null)
    }
}
