/*
 * Interpolates animated values by passing the fraction and both endpoints, unchanged, to a static
 * in MaterialMainContainerBackHelper, so the animator gets whatever that static returns.
 */
package unnamed;

import android.animation.TypeEvaluator;

import com.google.android.material.motion.MaterialMainContainerBackHelper;

// TypeEvaluator that delegates to MaterialMainContainerBackHelper.a(float, Object, Object).
public final class BackHelperEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object start, Object end) {
        return MaterialMainContainerBackHelper.a(fraction, start, end);
    }
}
