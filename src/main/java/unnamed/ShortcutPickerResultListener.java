/*
 * Serves ShortcutActivityPickerActivity as both the result callback for its shortcut launcher and
 * a window-insets listener. Each callback forwards to a static handler that takes the activity as
 * its first argument.
 */
package unnamed;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.calmevia.com.sensepad.activity.ShortcutActivityPickerActivity;

public final class ShortcutPickerResultListener implements ActivityResultCallback, OnApplyWindowInsetsListener {
    public final ShortcutActivityPickerActivity activity;

    /**
     * One instance can be registered in both roles, because the only state is the activity.
     */
    public ShortcutPickerResultListener(ShortcutActivityPickerActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object obj) {
        // The result must be an ActivityResult, or this cast throws ClassCastException.
        ShortcutActivityPickerActivity.handleShortcutResult(activity, (ActivityResult) obj);
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The activity's handler decides which insets are returned to the view hierarchy.
        return ShortcutActivityPickerActivity.applySystemInsets(activity, view, windowInsetsCompat);
    }
}
