/*
 * Routes every click it receives to the app drawer view's static click handler, passing the
 * clicked view along.
 */
package unnamed;

import android.view.View;

import app.calmevia.com.sensepad.view.AppDrawerView;

public final class AppDrawerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(final View view) {
        AppDrawerView.onViewClick(view);
    }
}
