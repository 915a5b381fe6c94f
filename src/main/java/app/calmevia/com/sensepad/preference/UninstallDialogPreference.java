/*
 * Shows a confirmation dialog that removes this app's device-admin status and then opens the
 * system uninstall screen for a fixed package.
 */
package app.calmevia.com.sensepad.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import app.calmevia.com.sensepad.util.PermissionUtil;

public class UninstallDialogPreference extends DialogPreference {
    public UninstallDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Device-admin status is removed first, since Android will not uninstall a package
            // that is still an active device administrator.
            PermissionUtil.removeDeviceAdmin(getContext());
            Uri packageURI = Uri.parse("package:app.calmevia.com.sensepad");
            Intent uninstallIntent =
                    new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
            getContext().startActivity(uninstallIntent);
        }
    }
}
