/*
 * Hands a zip stream to one of two LottieCompositionFactory static methods: b for kind 0 and g for
 * any other kind.
 */
package unnamed;

import com.airbnb.lottie.LottieCompositionFactory;

import java.util.zip.ZipInputStream;

public final class ZipStreamRunnable implements Runnable {
 public final int kind;
 public final ZipInputStream stream;

 public ZipStreamRunnable(ZipInputStream stream, int kind) {
    this.kind = kind;
    this.stream = stream;
  }

 @Override
 public final void run() {
    int kind = this.kind;
    ZipInputStream stream = this.stream;
    switch (kind) {
     case 0: LottieCompositionFactory.b(stream); break;
     default: LottieCompositionFactory.g(stream); break;
    }}
}
