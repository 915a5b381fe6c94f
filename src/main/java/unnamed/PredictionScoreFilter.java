/*
 * Predicate keeping a gesture Prediction when its double score is at least the int minScore; with
 * minScore 3, a score of 2.9 is dropped and 3.0 kept.
 */
package unnamed;

import android.gesture.Prediction;

import java.util.function.Predicate;

public final class PredictionScoreFilter implements Predicate {

    public final int minScore;

    @Override
    public final boolean test(Object t) {
            return ( ( (Prediction)t ).score >= minScore );
    }

    public PredictionScoreFilter(final int score)
    {
        minScore = score;
    }
}
