/*
 * A Runnable bound to a MainActivity that calls MainActivity.resetBackPressCount when kind is 0
 * and MainActivity.animateActivationHint for any other kind value.
 */
package unnamed;

import app.calmevia.com.sensepad.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainActivityRunnable(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.resetBackPressCount(this.activity);
                return;
            default:
                MainActivity.animateActivationHint(this.activity);
                return;
        }
    }
}
