/*
 * Callable that builds a Lottie result from one of several source types, with an int kind choosing
 * the factory method and the matching cast. The key is passed alongside the source in every case,
 * and the value is returned as a plain Object.
 */
package unnamed;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.InputStream;
import java.util.concurrent.Callable;

import okio.Source;

import org.json.JSONObject;

public final class CompositionCallable implements Callable {
    public final int kind;
    public final Object source;
    public final String key;

    /**
     * With this constructor the caller must pair each kind with its source type: 0 a
     * LottieAnimationView, 1 an okio Source, 3 a JsonReader, 4 an InputStream, and 5 or above a
     * JSONObject.
     */
    public CompositionCallable(Object source, String key, int kind) {
        this.kind = kind;
        this.source = source;
        this.key = key;
    }

    /**
     * The key comes first here, the reverse of the general constructor, and the kind is fixed at 2
     * for a String source.
     */
    public CompositionCallable(String key, String source) {
        this.kind = 2;
        this.key = key;
        this.source = source;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        String key = this.key;
        Object source = this.source;
        // A source that does not fit its kind makes call throw ClassCastException, which reaches
        // whoever runs the Callable.
        switch (kind) {
            case 0:
                return LottieAnimationView.a((LottieAnimationView) source, key);
            case 1:
                return LottieCompositionFactory.n((Source) source, key);
            case 2:
                return LottieCompositionFactory.f(key, (String) source);
            case 3:
                return LottieCompositionFactory.h((JsonReader) source, key);
            case 4:
                return LottieCompositionFactory.l((InputStream) source, key);
            default:
                return LottieCompositionFactory.t((JSONObject) source, key);
        }
    }
}
