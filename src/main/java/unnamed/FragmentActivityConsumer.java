/*
 * A Consumer bound to a FragmentActivity that forwards a Configuration to FragmentActivity.o when
 * kind is 0, and an Intent to FragmentActivity.q for any other kind. The accepted object must
 * match that type or the cast throws.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;

public final class FragmentActivityConsumer implements Consumer {
    public final FragmentActivity activity;
    public final int kind;

    public FragmentActivityConsumer(FragmentActivity fragmentActivity, int i) {
        this.kind = i;
        this.activity = fragmentActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                FragmentActivity.o(this.activity, (Configuration) obj);
                return;
            default:
                FragmentActivity.q(this.activity, (Intent) obj);
                return;
        }
    }
}
