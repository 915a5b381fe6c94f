package app.calmevia.com.sensepad.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.managers.PermissionManager;

/**
 * A DialogPreference to confirming uninstalling the app.
 */

public class UninstallDialog extends DialogPreference {

    /**
     * Class default constructor.
     *
     * @param context Activity context to acces core views.
     * @param attrs   Custom attributes for this preference.
     */
    public UninstallDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Remove device admin privileges if grand and start uninstall intent.
     *
     * @param dialog  Dialog window.
     * @param which   Value of the chosen option in the window.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // Relies on MainActivity's static instance being set while this dialog is shown.
        MainActivity activity = MainActivity.getInstance();
        // Only the positive button does anything; cancelling just closes the dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Device admin rights are removed first, because the system will not uninstall an
                // active device admin app.
                PermissionManager.removeDeviceAdmin(activity);
                // The package URI is fixed to this app's package name, so a different package name
                // needs this string changed too.
                Uri packageUri = Uri.parse("package:app.calmevia.com.sensepad");
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                activity.startActivity(uninstallIntent);
                break;
        }
    }
}
