/*
 * Callable that loads a Lottie result through LottieCompositionFactory for a given context and
 * name. The source is a String for kinds 0 and 1, or an InputStream for the default branch.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.LottieCompositionFactory;

import java.io.InputStream;
import java.util.concurrent.Callable;

public final class LottieCallable implements Callable {
    public final int kind;
    public final Context context;
    public final String name;
    public final Object source;

    /**
     * Use this constructor only with kind 0 or 1. Any other kind sends the String source to the
     * default branch, where the InputStream cast throws ClassCastException.
     */
    public LottieCallable(Context context, int kind, String name, String source) {
        this.kind = kind;
        this.context = context;
        this.name = name;
        this.source = source;
    }

    /**
     * This constructor fixes kind 2, which the default branch handles. Note that the name and the
     * source swap positions in the argument list compared with the other constructor.
     */
    public LottieCallable(Context context, InputStream source, String name) {
        this.kind = 2;
        this.context = context;
        this.source = source;
        this.name = name;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                {
                    String source = (String) this.source;
                    return LottieCompositionFactory.p(context, this.name, source);
                }
            case 1:
                {
                    String source = (String) this.source;
                    // Kinds 0 and 1 take the same arguments but call different factory methods, p
                    // and d.
                    return LottieCompositionFactory.d(context, this.name, source);
                }
            default:
                {
                    InputStream source = (InputStream) this.source;
                    String name = this.name;
                    // In this branch the stream comes before the name, the reverse of the two
                    // string branches.
                    return LottieCompositionFactory.i(context, source, name);
                }
        }
    }
}
