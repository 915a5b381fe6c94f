/*
 * Acts as a DialogInterface click listener that forwards to one of three static handlers picked by
 * kind. Kinds 0 and 1 hold a Runnable for the service's positive or negative callback. Any other
 * kind holds the picker activity for the parameter-dialog cancel path.
 */
package unnamed;

import android.content.DialogInterface;

import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment;
import app.calmevia.com.sensepad.service.DialogService;

public final class DialogRunnableListener implements DialogInterface.OnClickListener {
 public final int kind;
 public final Object target;

 public DialogRunnableListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

 @Override
 public final void onClick(DialogInterface dialog, int which) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
     // The dialog and the button index are passed through unchanged, so each handler sees the
     // original click.
     case 0: DialogService.runPositiveCallback((Runnable)target, dialog, which); break;
     case 1: DialogService.runNegativeCallback((Runnable)target, dialog, which); break;
     default: ChooseActionFragment.onParamDialogCancel((ActionAndGesturePickerActivity)target, dialog, which); break;
    }}
}
