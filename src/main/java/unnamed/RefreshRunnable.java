/*
 * Shows either the fragment's action list or its empty message, depending on whether the action
 * adapter has any items.
 */
package unnamed;

import android.view.View;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.fragment.main.ActionsFragment;

public final class RefreshRunnable implements Runnable {
    public final ActionsFragment fragment;

    @Override
    public final void run() {
        // With 0 items the message is set to no_actions and the list is removed from layout; this
        // touches views, so it must run on the UI thread.
        if ( fragment.actionAdapter.getCount() == 0 ) {
            fragment.emptyText.setVisibility(View.VISIBLE);
            fragment.emptyText.setText(R.string.no_actions);
            fragment.actionsList.setVisibility(View.GONE);
        } else {
            fragment.actionsList.setVisibility(View.VISIBLE);
            fragment.emptyText.setVisibility(View.GONE);
        }
    }

    public RefreshRunnable(final ActionsFragment fragment)
	{
        super();
        this.fragment = fragment;
	}
}
