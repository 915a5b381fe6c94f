/*
 * Runnable that either collapses a Toolbar's expanded action view or invalidates its menu, with an
 * int kind choosing which.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

public final class ToolbarRunnable implements Runnable {
    public final int kind;
    public final Toolbar toolbar;

    /**
     * Kind 0 collapses. Any other value invalidates the menu.
     */
    public ToolbarRunnable(Toolbar toolbar, int kind) {
        this.kind = kind;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        // Both calls touch the view, so post this to the UI thread.
        switch (kind) {
            case 0:
                toolbar.collapseActionView();
                return;
            default:
                toolbar.invalidateMenu();
                return;
        }
    }
}
