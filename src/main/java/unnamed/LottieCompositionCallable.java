/*
 * Defers loading a Lottie composition from a zip stream into a Callable. call() passes the stored
 * context, stream and cache key to one of two factory methods picked by kind and returns that
 * method's result.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;

import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

public final class LottieCompositionCallable implements Callable {
 public final int kind;
 public final Context context;
 public final ZipInputStream stream;
 public final String cacheKey;

 public LottieCompositionCallable(Context context, ZipInputStream stream, String cacheKey, int kind) {
    this.kind = kind;
    this.context = context;
    this.stream = stream;
    this.cacheKey = cacheKey;
  }

 @Override
 public final Object call() {
    // Kind is read straight from the field. Any value other than 0 takes the second factory
    // method.
    switch (kind) {
     case 0: { ZipInputStream stream = this.stream; String cacheKey = this.cacheKey; return LottieCompositionFactory.j(this.context, stream, cacheKey); }
     default: { ZipInputStream stream = this.stream; String cacheKey = this.cacheKey; return LottieCompositionFactory.q(this.context, stream, cacheKey); }
    }}
}
