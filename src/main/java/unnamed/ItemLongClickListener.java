/*
 * Long-press listener for adapter items, shared by the activity picker and the NFC tag actions
 * screen. An int kind chooses which static handler gets the event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.fragment.setting.NfcTagActionsFragment;

public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final int kind;
    public final Object target;

    /**
     * The kind must match the target's type, 0 for ActivityPickerActivity and anything else for
     * NfcTagActionsFragment, or the cast fails on the first long press.
     */
    public ItemLongClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.widget.AdapterView.OnItemLongClickListener
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                return ActivityPickerActivity.onActivityLongClick((ActivityPickerActivity) obj, parent, view, position, id);
            default:
                return NfcTagActionsFragment.onTagItemLongClick((NfcTagActionsFragment) obj, parent, view, position, id);
        }
    }
}
