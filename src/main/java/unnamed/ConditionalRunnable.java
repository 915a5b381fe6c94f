/*
 * Runnable that carries one boolean and one target, which is either an InputStream or a View. Each
 * constructor fixes the kind, so the target's type always matches the branch run picks.
 */
package unnamed;

import android.view.View;

import com.airbnb.lottie.LottieCompositionFactory;
import com.google.android.material.internal.ViewUtils;

import java.io.InputStream;

public final class ConditionalRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * Kind 0 hands the flag and the stream to LottieCompositionFactory.k.
     */
    public ConditionalRunnable(boolean flag, InputStream inputStream) {
        this.kind = 0;
        this.flag = flag;
        this.target = inputStream;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        Object obj = this.target;
        // Kind 1 is reached only through the View constructor further down, which passes the view
        // and flag to ViewUtils.a.
        switch (kind) {
            case 0:
                LottieCompositionFactory.k(flag, (InputStream) obj);
                return;
            default:
                ViewUtils.a((View) obj, flag);
                return;
        }
    }

    public ConditionalRunnable(View view, boolean flag) {
        this.kind = 1;
        this.target = view;
        this.flag = flag;
    }
}
