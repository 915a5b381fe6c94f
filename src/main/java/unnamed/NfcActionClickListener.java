/*
 * Click listener for the NFC tag actions fragment, with an int kind choosing one of four static
 * click handlers. The fragment and the clicked view are passed on. Every handler is static, so the
 * fragment instance travels as an explicit argument.
 */
package unnamed;

import android.view.View;

import app.calmevia.com.sensepad.fragment.setting.NfcTagActionsFragment;

public final class NfcActionClickListener implements View.OnClickListener {
    public final int kind;
    public final NfcTagActionsFragment fragment;

    /**
     * Use kinds 0, 1 and 2 for the primary, secondary and tertiary handlers. Any other value, such
     * as 3 or -1, reaches onDefaultClick.
     */
    public NfcActionClickListener(NfcTagActionsFragment nfcTagActionsFragment, int kind) {
        this.kind = kind;
        this.fragment = nfcTagActionsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        NfcTagActionsFragment nfcTagActionsFragment = this.fragment;
        // No branch returns a value or throws here, so a wrong kind only runs the wrong handler.
        switch (kind) {
            case 0:
                NfcTagActionsFragment.onPrimaryClick(nfcTagActionsFragment, view);
                return;
            case 1:
                NfcTagActionsFragment.onSecondaryClick(nfcTagActionsFragment, view);
                return;
            case 2:
                NfcTagActionsFragment.onTertiaryClick(nfcTagActionsFragment, view);
                return;
            default:
                NfcTagActionsFragment.onDefaultClick(nfcTagActionsFragment, view);
                return;
        }
    }
}
