/*
 * A predicate over window-embedding inputs that delegates to EmbeddingAdapter along with a
 * captured value. Kind 0 tests an Intent and kind 1 an Activity against a captured Set, and any
 * other kind tests WindowMetrics against a captured SplitRule.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowMetrics;

import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.embedding.SplitRule;

import java.util.Set;
import java.util.function.Predicate;

public final class EmbeddingPredicate implements Predicate {
    /**
     * Its runtime type must match kind, a Set for 0 and 1 and a SplitRule otherwise, or test
     * throws ClassCastException.
     */
    public final Object captured;
    public final int kind;

    public EmbeddingPredicate(Object captured, int i) {
        this.kind = i;
        this.captured = captured;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return EmbeddingAdapter.c((Set) this.captured, (Intent) obj);
            case 1:
                return EmbeddingAdapter.b((Set) this.captured, (Activity) obj);
            default:
                return EmbeddingAdapter.e((SplitRule) this.captured, (WindowMetrics) obj);
        }
    }
}
