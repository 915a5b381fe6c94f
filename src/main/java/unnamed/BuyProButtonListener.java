/*
 * Click listener that holds a dialog, its activity, an int option and a callback, and hands all of
 * them to BuyProDialog.onStartTrialClicked together with the clicked view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.calmevia.com.sensepad.billing.BuyProDialog;

import kotlin.jvm.functions.Function0;

public final class BuyProButtonListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Activity activity;
    public final int option;
    public final Function0 callback;

    /**
     * The constructor takes the option first, while the fields list the dialog first, so check the
     * argument order at call sites.
     */
    public BuyProButtonListener(int option, Activity activity, AlertDialog dialog, Function0 callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.option = option;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int option = this.option;
        Function0 callback = this.callback;
        // The option is passed on unchanged, so what each value means is decided entirely inside
        // onStartTrialClicked.
        BuyProDialog.onStartTrialClicked(dialog, activity, option, callback, view);
    }
}
