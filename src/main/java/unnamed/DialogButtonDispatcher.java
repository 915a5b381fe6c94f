/*
 * Serves as the click listener for the positive buttons of three app preference dialogs and for a
 * Snackbar action. Kind picks the handler. Owner is the dialog fragment or the Snackbar, and
 * target is the AlertDialog or the wrapped listener. Both are cast to the handler's types only
 * when the click arrives.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.calmevia.com.sensepad.preference.PermissionDialogPreference;
import app.calmevia.com.sensepad.preference.ProVersionDialogPreference;
import app.calmevia.com.sensepad.preference.RateUsDialogPreference;

import com.google.android.material.snackbar.Snackbar;

public final class DialogButtonDispatcher implements View.OnClickListener {
 public final int kind;
 public final Object owner;
 public final Object target;

 public DialogButtonDispatcher(int kind, Object owner, Object target) {
    this.kind = kind;
    this.owner = owner;
    this.target = target;
  }

 @Override
 public final void onClick(View view) {
    int kind = this.kind;
    Object target = this.target;
    Object owner = this.owner;
    // Kinds 0, 1 and 2 pass owner, dialog and view to the matching fragment's static handler. Any
    // other kind calls Snackbar.a with the wrapped listener instead.
    switch (kind) {
     case 0: PermissionDialogPreference.PermissionDialogFragmentCompat.onPositiveClick((PermissionDialogPreference.PermissionDialogFragmentCompat)owner, (AlertDialog)target, view); break;
     case 1: ProVersionDialogPreference.ProVersionDialogFragmentCompat.positiveButtonClick((ProVersionDialogPreference.ProVersionDialogFragmentCompat)owner, (AlertDialog)target, view); break;
     case 2: RateUsDialogPreference.RateUsDialogFragmentCompat.positiveButtonClick((RateUsDialogPreference.RateUsDialogFragmentCompat)owner, (AlertDialog)target, view); break;
     default: Snackbar.a((Snackbar)owner, (View.OnClickListener)target, view); break;
    }}
}
