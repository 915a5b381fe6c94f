/*
 * Touch listener that hands each touch to the app drawer view, a drag start helper, a search view
 * or the setting drawer view, and returns their answer on whether the event was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.DragStartHelper;

import app.calmevia.com.sensepad.view.AppDrawerView;
import app.calmevia.com.sensepad.view.SettingDrawerView;

import com.google.android.material.search.SearchView;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    /**
     * Its type must match kind: app drawer for 0, drag helper for 1, search view for 2 and setting
     * drawer for any other code. Otherwise onTouch throws ClassCastException.
     */
    public final Object target;

    public TouchListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, final MotionEvent event) {
        switch (this.kind) {
            case 0:
                return AppDrawerView.onDrawerTouch((AppDrawerView) this.target, view, event);
            case 1:
                return ((DragStartHelper) this.target).onTouch(view, event);
            case 2:
                return SearchView.c((SearchView) this.target, view, event);
            default:
                return SettingDrawerView.onDrawerTouch((SettingDrawerView) this.target, view, event);
        }
    }
}
