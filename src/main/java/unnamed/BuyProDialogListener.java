/*
 * Click listener shared by two buttons of the buy-pro dialog, where an int kind picks the handler.
 * Both handlers in BuyProDialog receive the same dialog, activity and callback, plus the clicked
 * view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.calmevia.com.sensepad.billing.BuyProDialog;

import kotlin.jvm.functions.Function0;

public final class BuyProDialogListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;
    public final Activity activity;
    public final Function0 callback;

    /**
     * The callback arrives as function0 and is stored in the callback field.
     */
    public BuyProDialogListener(int kind, Activity activity, AlertDialog dialog, Function0 function0) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.callback = function0;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Function0 callback = this.callback;
        Activity activity = this.activity;
        AlertDialog dialog = this.dialog;
        // Kind 0 routes to the main buy action. Every other value, such as 1 or -1, falls to the
        // secondary handler, so a mistyped kind still lands somewhere and fails silently.
        switch (kind) {
            case 0:
                BuyProDialog.onBuyProDialogClicked(dialog, activity, callback, view);
                return;
            default:
                BuyProDialog.onSecondaryButtonClicked(dialog, activity, callback, view);
                return;
        }
    }
}
