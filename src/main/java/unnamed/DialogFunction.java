/*
 * No-argument function that returns the result of one of two static dialog methods applied to the
 * stored dialog.
 */
package unnamed;

import androidx.activity.ComponentDialog;

import kotlin.jvm.functions.Function0;

public final class DialogFunction implements Function0 {
    public final int kind;
    public final ComponentDialog dialog;

    public DialogFunction(ComponentDialog componentDialog, int i) {
        this.kind = i;
        this.dialog = componentDialog;
    }

    @Override
    public final Object invoke() {
        // Code 0 selects a, and any other code, including negatives, selects c.
        switch (this.kind) {
            case 0:
                return ComponentDialog.a(this.dialog);
            default:
                return ComponentDialog.c(this.dialog);
        }
    }
}
