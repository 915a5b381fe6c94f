/*
 * Routes a compound button's checked-state change by kind: kind 0 calls Chip.a with the target
 * cast to Chip, and any other kind calls MainActivity.onActivationSwitchChanged with the target
 * cast to MainActivity.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.calmevia.com.sensepad.MainActivity;

import com.google.android.material.chip.Chip;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Must be a Chip when kind is 0 and a MainActivity otherwise, or the cast in onCheckedChanged
     * throws ClassCastException.
     */
    public final KeyEvent.Callback target;
    public final int kind;

    public CheckedChangeHandler(KeyEvent.Callback callback, int i) {
        this.kind = i;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                Chip.a((Chip) this.target, compoundButton, z);
                return;
            default:
                MainActivity.onActivationSwitchChanged((MainActivity) this.target, compoundButton, z);
                return;
        }
    }
}
