/*
 * Item click listener that forwards the adapter view, clicked row view, position and id either to
 * the app picker activity or to the NFC tag actions fragment held as its target.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.calmevia.com.sensepad.activity.AppPickerActivity;
import app.calmevia.com.sensepad.fragment.setting.NfcTagActionsFragment;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Its real type must match kind: an app picker activity for 0 and a tag actions fragment
     * otherwise. A mismatch throws ClassCastException only when an item is clicked, not at
     * construction.
     */
    public final Object obj;

    public ItemClickListener(Object target, int i) {
        this.kind = i;
        this.obj = target;
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position, final long id) {
        switch (this.kind) {
            case 0:
                AppPickerActivity.onAppItemClick((AppPickerActivity) this.obj, adapterView, view, position, id);
                return;
            default:
                NfcTagActionsFragment.onActionItemClick((NfcTagActionsFragment) this.obj, adapterView, view, position, id);
                return;
        }
    }
}
