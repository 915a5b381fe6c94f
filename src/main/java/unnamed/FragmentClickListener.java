package unnamed;

import android.view.View;

import app.calmevia.com.sensepad.fragment.action.ActionsFragment;

// View.OnClickListener that holds an ActionsFragment and passes it and the clicked
// view to the ActionsFragment static selected by kind.
public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final ActionsFragment fragment;

    public FragmentClickListener(ActionsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ActionsFragment f = this.fragment;
        // kind 0 routes to the onCreateView add handler and every other value to the onResume one.
        // The clicked view is passed through unchanged.
        switch (kind) {
            case 0:
                ActionsFragment.onCreateViewAddClick(f, v);
                break;
            default:
                ActionsFragment.onResumeAddClick(f, v);
                break;
        }
    }
}
