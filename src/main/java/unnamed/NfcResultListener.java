/*
 * Serves NfcTagRecordActivity as both an activity-result callback and a window-insets listener. An
 * int kind decides which picker handler receives a result, while insets always go to one handler.
 * The same class can be registered once for each picker launcher and once on a view.
 */
package unnamed;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.calmevia.com.sensepad.activity.NfcTagRecordActivity;

public final class NfcResultListener implements OnApplyWindowInsetsListener, ActivityResultCallback {
    public final int kind;
    public final NfcTagRecordActivity activity;

    /**
     * The kind affects only onActivityResult, and onApplyWindowInsets ignores it.
     */
    public NfcResultListener(NfcTagRecordActivity nfcTagRecordActivity, int kind) {
        this.kind = kind;
        this.activity = nfcTagRecordActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        int kind = this.kind;
        NfcTagRecordActivity nfcTagRecordActivity = this.activity;
        // The launcher must produce an ActivityResult, for example from a
        // start-activity-for-result contract, or this cast throws ClassCastException.
        ActivityResult activityResult = (ActivityResult) obj;
        // Kind 1 handles the contact picker and kind 2 the shortcut picker. Kind 0 and every other
        // value handle the app picker.
        switch (kind) {
            case 1:
                NfcTagRecordActivity.handleContactPickerResult(nfcTagRecordActivity, activityResult);
                return;
            case 2:
                NfcTagRecordActivity.handleShortcutPickerResult(nfcTagRecordActivity, activityResult);
                return;
            default:
                NfcTagRecordActivity.handleAppPickerResult(nfcTagRecordActivity, activityResult);
                return;
        }
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The returned insets are whatever the activity's handler gives back, which decides what
        // child views receive.
        return NfcTagRecordActivity.applySystemBarInsets(this.activity, v, insets);
    }
}
