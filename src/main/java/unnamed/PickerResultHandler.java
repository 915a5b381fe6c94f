/*
 * Serves one picker activity as both an activity result callback and a window insets listener. The
 * code chosen at construction only affects results: 0 handles a picked action, 1 a picked gesture,
 * and any other value a picked app. Insets always go to the activity's insets handler, whatever
 * the code.
 */
package unnamed;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;

public final class PickerResultHandler implements ActivityResultCallback, OnApplyWindowInsetsListener {
    public final int kind;
    public final ActionAndGesturePickerActivity activity;

    public PickerResultHandler(ActionAndGesturePickerActivity actionAndGesturePickerActivity, int i) {
        this.kind = i;
        this.activity = actionAndGesturePickerActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 0:
                ActionAndGesturePickerActivity.onActionPicked(this.activity, (ActivityResult) obj);
                return;
            case 1:
                ActionAndGesturePickerActivity.onGesturePicked(this.activity, (ActivityResult) obj);
                return;
            default:
                ActionAndGesturePickerActivity.onAppPicked(this.activity, (ActivityResult) obj);
                return;
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return ActionAndGesturePickerActivity.applyWindowInsets(this.activity, view, windowInsetsCompat);
    }
}
