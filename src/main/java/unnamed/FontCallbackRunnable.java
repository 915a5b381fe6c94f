/*
 * A Runnable that hands a stored int value to one of two targets: with kind 0 it calls
 * ResourcesCompat.FontCallback.b on a FontCallback target, and otherwise it calls
 * SideSheetBehavior.b on a SideSheetBehavior target.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class FontCallbackRunnable implements Runnable {
    public final int value;
    public final Object target;
    public final int kind;

    /**
     * The constructor takes value, then kind, then target, which is not the order the fields are
     * declared in.
     */
    public FontCallbackRunnable(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.value = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.value);
                return;
            default:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.value);
                return;
        }
    }
}
