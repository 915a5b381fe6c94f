/*
 * Long-click listener that returns whether the long click was consumed, taking the answer from a
 * setting drawer handler or from a drag start helper.
 */
package unnamed;

import android.view.View;

import androidx.core.view.DragStartHelper;

import app.calmevia.com.sensepad.view.SettingDrawerView;

public final class SettingLongClickListener implements View.OnLongClickListener {
    public final int kind;
    /**
     * Must be a setting drawer view for codes 0 to 2 and a drag start helper for any other code,
     * or onLongClick throws ClassCastException.
     */
    public final Object obj;

    public SettingLongClickListener(Object target, int i) {
        this.kind = i;
        this.obj = target;
    }

    @Override
    public final boolean onLongClick(final View view) {
        switch (this.kind) {
            case 0:
                return SettingDrawerView.onWifiLongClick((SettingDrawerView) this.obj, view);
            case 1:
                return SettingDrawerView.onBluetoothLongClick((SettingDrawerView) this.obj, view);
            case 2:
                return SettingDrawerView.onSoundModeLongClick((SettingDrawerView) this.obj, view);
            default:
                return ((DragStartHelper) this.obj).onLongClick(view);
        }
    }
}
