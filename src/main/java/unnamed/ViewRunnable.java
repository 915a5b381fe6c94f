/*
 * Runnable that runs one of three static view actions on a stored view, with an int kind choosing
 * the owner class.
 */
package unnamed;

import android.view.View;

import app.calmevia.com.sensepad.fragment.actionpicker.DrawGestureFragment;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.DateSelector;

public final class ViewRunnable implements Runnable {
    public final int kind;
    public final View view;

    /**
     * Kind 0 calls BottomAppBar.a and kind 1 calls DateSelector.b. Any other value calls
     * DrawGestureFragment.hideView.
     */
    public ViewRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        // Each target takes only the view, so a wrong kind runs a different action without any
        // cast failure.
        switch (kind) {
            case 0:
                BottomAppBar.a(view);
                return;
            case 1:
                DateSelector.b(view);
                return;
            default:
                DrawGestureFragment.hideView(view);
                return;
        }
    }
}
