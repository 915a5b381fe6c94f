/*
 * A dialog button listener that passes its MainActivity, the dialog and the clicked button index
 * to MainActivity.onDisclosureConfirmed when kind is 0, and to onAccessibilityWarningConfirmed for
 * any other kind.
 */
package unnamed;

import android.content.DialogInterface;

import app.calmevia.com.sensepad.MainActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    /**
     * Only 0 is told apart, so every nonzero value picks the same handler.
     */
    public final int kind;

    public DialogClickListener2(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MainActivity.onDisclosureConfirmed(this.activity, dialogInterface, i);
                return;
            default:
                MainActivity.onAccessibilityWarningConfirmed(this.activity, dialogInterface, i);
                return;
        }
    }
}
