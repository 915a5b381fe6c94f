/*
 * Lottie listener that takes a failure result, casts it to Throwable and forwards it to
 * LottieAnimationView.b.
 */
package unnamed;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;

public final class FailureListener implements LottieListener {
    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(Object obj) {
        LottieAnimationView.b((Throwable) obj);
    }
}
