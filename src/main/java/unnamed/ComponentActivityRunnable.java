/*
 * A Runnable that, when run, passes its stored ComponentActivity to ComponentActivity.h when kind
 * is 0 and to ComponentActivity.k for every other kind value.
 */
package unnamed;

import androidx.activity.ComponentActivity;

public final class ComponentActivityRunnable implements Runnable {
    public final ComponentActivity activity;
    public final int kind;

    public ComponentActivityRunnable(ComponentActivity componentActivity, int i) {
        this.kind = i;
        this.activity = componentActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ComponentActivity.h(this.activity);
                return;
            default:
                ComponentActivity.k(this.activity);
                return;
        }
    }
}
