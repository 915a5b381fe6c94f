/*
 * Click listener for the dismiss or negative button of four dialogs, holding only the AlertDialog.
 * The which value picks the static handler that receives the dialog and the clicked view.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.calmevia.com.sensepad.billing.BuyProDialog;
import app.calmevia.com.sensepad.preference.PermissionDialogPreference;
import app.calmevia.com.sensepad.preference.ProVersionDialogPreference;
import app.calmevia.com.sensepad.preference.RateUsDialogPreference;

public final class DialogButtonListener implements View.OnClickListener {
 /**
  * Acts as a selector, not a DialogInterface button constant. 0 is the buy dialog's dismiss, and 1
  * and 2 are the permission and pro-version negatives. Any other value, negatives included,
  * reaches the rate-us handler.
  */
 public final int which;
 public final AlertDialog dialog;

 public DialogButtonListener(AlertDialog dialog, int which) {
    this.which = which;
    this.dialog = dialog;
  }

 @Override
 public final void onClick(View view) {
    int which = this.which;
    AlertDialog dialog = this.dialog;
    switch (which) {
     case 0: BuyProDialog.onDismissClicked(dialog, view); break;
     case 1: PermissionDialogPreference.PermissionDialogFragmentCompat.onNegativeClick(dialog, view); break;
     case 2: ProVersionDialogPreference.ProVersionDialogFragmentCompat.negativeButtonClick(dialog, view); break;
     default: RateUsDialogPreference.RateUsDialogFragmentCompat.negativeButtonClick(dialog, view); break;
    }}
}
