/*
 * Offers a dialog with Backup, Restore and Cancel buttons, and runs BackupService's backup or
 * restore for the pressed button.
 */
package app.calmevia.com.sensepad.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.service.BackupService;

public class BackupDialogPreference extends DialogPreference {
    public BackupDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Calling super first lets DialogPreference record which button was pressed before the
        // action runs.
        super.onClick(dialog, which);
        // A new service is created on every click, including Cancel, for which the switch does
        // nothing.
        final BackupService service = new BackupService(getContext());
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                service.backup();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                service.restore();
                break;
        }
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // All three buttons route to this preference's onClick, which branches on the button
        // constant.
        builder.setNeutralButton(R.string.button_cancel, this);
        builder.setNegativeButton(R.string.button_restore, this);
        builder.setPositiveButton(R.string.button_backup, this);
    }
}
