/*
 * A Runnable bound to a LottieDrawable that, when run, calls LottieDrawable.p on it for kind 0 and
 * LottieDrawable.l for any other kind.
 */
package unnamed;

import com.airbnb.lottie.LottieDrawable;

public final class LottieRunnable implements Runnable {
    public final LottieDrawable drawable;
    public final int kind;

    public LottieRunnable(LottieDrawable lottieDrawable, int i) {
        this.kind = i;
        this.drawable = lottieDrawable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LottieDrawable.p(this.drawable);
                return;
            default:
                LottieDrawable.l(this.drawable);
                return;
        }
    }
}
