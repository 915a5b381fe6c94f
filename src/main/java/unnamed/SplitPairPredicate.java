/*
 * A predicate over android.util.Pair values that tests each pair against a captured filter set
 * through the captured EmbeddingAdapter, using EmbeddingAdapter.a for kind 0 and
 * EmbeddingAdapter.d for any other kind. The cast to Pair happens before the switch, so a non-Pair
 * argument fails for every kind.
 */
package unnamed;

import android.util.Pair;

import androidx.window.embedding.EmbeddingAdapter;

import java.util.Set;
import java.util.function.Predicate;

public final class SplitPairPredicate implements Predicate {
    public final Set filters;
    public final EmbeddingAdapter adapter;
    public final int kind;

    public SplitPairPredicate(EmbeddingAdapter embeddingAdapter, Set set, int i) {
        this.kind = i;
        this.adapter = embeddingAdapter;
        this.filters = set;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.kind;
        Set set = this.filters;
        EmbeddingAdapter embeddingAdapter = this.adapter;
        Pair pair = (Pair) obj;
        switch (i) {
            case 0:
                return EmbeddingAdapter.a(embeddingAdapter, set, pair);
            default:
                return EmbeddingAdapter.d(embeddingAdapter, set, pair);
        }
    }
}
