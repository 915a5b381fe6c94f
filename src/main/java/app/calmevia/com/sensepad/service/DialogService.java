/*
 * Shows modal, non-cancelable alert dialogs for error, info, success, warning and confirmation
 * messages, each with its own fixed icon and title. Every public method ends up in showDialog. A
 * dialog gets Yes and No buttons only when both actions are given; otherwise it has a single
 * acknowledgment button that just closes it.
 */
package app.calmevia.com.sensepad.service;

import android.app.AlertDialog;
import android.content.Context;

import app.calmevia.com.sensepad.R;

import unnamed.EmptyRunnable;
import unnamed.NegativeClickListener;
import unnamed.PositiveClickListener;

public class DialogService {
	
	public final Context context;
	
	public DialogService(Context context) {
		this.context = context;
	}
	
	/**
	 * An EmptyRunnable is passed as the negative action so that showDialog still builds the Yes/No
	 * form, and pressing No does nothing.
	 */
	public void showConfirmationDialog(String message, Runnable action) {
		showConfirmationDialog(message, action, EmptyRunnable.INSTANCE);
	}
	
	
	public void showErrorDialog(String message) {
		showDialog(R.drawable.ic_error,
				"Error",
				message,
				null,
				null);
	}
	
	public void showInformationDialog(String message) {
		showDialog(R.drawable.ic_info,
				"Info",
				message,
				null,
				null);
	}
	
	public void showSuccessDialog(String message) {
		showDialog(R.drawable.ic_success,
				"Success",
				message,
				null,
				null);
	}
	
	public void showWarningDialog(String message) {
		showDialog(R.drawable.ic_warning,
				"Warning",
				message,
				null,
				null);
	}
	
	public void showConfirmationDialog(String message, Runnable positiveAction, Runnable negativeAction) {
		showDialog(R.drawable.ic_question,
				"Confirmation",
				message,
				positiveAction,
				negativeAction);
	}
	
	public final void showDialog(int icon, String title, String message, Runnable positiveAction, Runnable negativeAction) {
		// The context must be one that can show an AlertDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false);
		// A null in either action falls back to the single acknowledgment button, so a
		// confirmation given only one action loses its choice.
		if (positiveAction == null || negativeAction == null)
			builder.setPositiveButton(R.string.button_got_it, null);
		else {
			// The click listeners wrap the Runnables and run them when the matching button is
			// pressed.
			builder.setPositiveButton(R.string.button_yes, new PositiveClickListener(positiveAction));
			builder.setNegativeButton(R.string.button_no, new NegativeClickListener(negativeAction));
		}
		builder.create().show();
		
	}
	
}
