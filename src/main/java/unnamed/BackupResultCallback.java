/*
 * Receives the Uri chosen for a backup and passes it on, together with the BackupService and
 * SettingsActivity captured at construction, to the SettingsActivity handler for restoring or for
 * saving.
 */
package unnamed;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import app.calmevia.com.sensepad.activity.SettingsActivity;
import app.calmevia.com.sensepad.service.BackupService;

// ActivityResultCallback that forwards the returned Uri, together with a captured
// BackupService and SettingsActivity, to the SettingsActivity static selected by kind.
public final class BackupResultCallback implements ActivityResultCallback {
    public final int kind;
    public final BackupService service;
    public final SettingsActivity activity;

    public BackupResultCallback(BackupService service, SettingsActivity activity, int kind) {
        this.kind = kind;
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object object) {
        Uri uri = (Uri) object;
        // Kind 0 restores from the Uri and any other kind saves to it. The Uri is forwarded as
        // received and not checked for null here, so a null result reaches the handler unchanged.
        switch (kind) {
            case 0:
                SettingsActivity.access$onRestoreBackupResult(service, activity, uri);
                break;
            default:
                SettingsActivity.access$onSaveBackupResult(service, activity, uri);
                break;
        }
    }
}
