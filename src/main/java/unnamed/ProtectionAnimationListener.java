/*
 * An animator update listener bound to a Protection that passes each ValueAnimator update to
 * Protection.b when kind is 0 and to Protection.a for any other kind. It keeps no state between
 * updates.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.core.view.insets.Protection;

public final class ProtectionAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final Protection protection;
    public final int kind;

    public ProtectionAnimationListener(Protection protection, int i) {
        this.kind = i;
        this.protection = protection;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                Protection.b(this.protection, valueAnimator);
                return;
            default:
                Protection.a(this.protection, valueAnimator);
                return;
        }
    }
}
