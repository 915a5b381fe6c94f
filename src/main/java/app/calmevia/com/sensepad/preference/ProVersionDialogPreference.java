/*
 * Shows a dialog that starts an in-app purchase through the main activity's billing manager when
 * the positive button is pressed.
 */
package app.calmevia.com.sensepad.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import app.calmevia.com.sensepad.activity.MainActivity;

public class ProVersionDialogPreference extends DialogPreference {
    public ProVersionDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears any dialog title set from XML attributes.
        setDialogTitle("");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Any other button just closes the dialog without starting a purchase.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            MainActivity.getInstance().getBillingManager()
                    .initiatePurchaseFlow("app.calmevia.com.sensepadpro", "inapp");
        }
    }
}
