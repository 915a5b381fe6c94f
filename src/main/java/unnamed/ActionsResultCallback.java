/*
 * Routes an activity result back into an ActionsFragment. The instance keeps the fragment and a
 * kind chosen at construction, and onActivityResult casts the raw result to ActivityResult and
 * hands both to one of two fragment statics.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.calmevia.com.sensepad.fragment.action.ActionsFragment;

// ActivityResultCallback that holds an ActionsFragment and forwards the
// ActivityResult to the ActionsFragment static selected by kind.
public final class ActionsResultCallback implements ActivityResultCallback {
    public final int kind;
    public final ActionsFragment fragment;

    public ActionsResultCallback(ActionsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult) object;
        // Kind 0 picks the add-action handler; every other value, not only 1, falls through to the
        // app-scope handler.
        switch (kind) {
            case 0:
                ActionsFragment.access$handleAddActionResult(fragment, result);
                break;
            default:
                ActionsFragment.access$handleAppScopeResult(fragment, result);
                break;
        }
    }
}
