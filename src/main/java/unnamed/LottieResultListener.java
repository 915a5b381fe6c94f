/*
 * Acts as a LottieListener that reports a finished load back to LottieCompositionFactory with its
 * cache key and the shared loading flag. Kind 0 casts the result to LottieComposition and any
 * other kind casts it to Throwable. Each instance must therefore be registered as the matching
 * success or failure listener.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LottieResultListener implements LottieListener {
 public final int kind;
 public final String cacheKey;
 public final AtomicBoolean loading;

 public LottieResultListener(String cacheKey, AtomicBoolean loading, int kind) {
    this.kind = kind;
    this.cacheKey = cacheKey;
    this.loading = loading;
  }

 @Override
 public final void onResult(Object result) {
    int kind = this.kind;
    AtomicBoolean loading = this.loading;
    String cacheKey = this.cacheKey;
    switch (kind) {
     // The AtomicBoolean is shared rather than copied, so the factory method sees and can change
     // the same flag its creator holds.
     case 0: LottieCompositionFactory.s(cacheKey, loading, (LottieComposition)result); break;
     default: LottieCompositionFactory.c(cacheKey, loading, (Throwable)result); break;
    }}
}
