/*
 * Routes each ValueAnimator frame to one of four static update handlers, chosen by the kind fixed
 * at construction. The untyped target is cast to the class that handler expects, so kind and
 * target must be paired when the listener is created.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;
import com.google.android.material.progressindicator.DeterminateDrawable;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
 public final int kind;
 public final Object target;

 public AnimatorUpdateDispatcher(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

 @Override
 public final void onAnimationUpdate(ValueAnimator animation) {
    int kind = this.kind;
    Object target = this.target;
    // Kinds 0 to 2 map to fixed cases. Any other value reaches the default branch, whose cast to
    // ClippableRoundedCornerLayout throws ClassCastException for a mismatched target.
    switch (kind) {
     case 0: DeterminateDrawable.b((DeterminateDrawable)target, animation); break;
     case 1: DrawerLayoutUtils.a((DrawerLayout)target, animation); break;
     case 2: LottieDrawable.h((LottieDrawable)target, animation); break;
     default: MaterialMainContainerBackHelper.b((ClippableRoundedCornerLayout)target, animation); break;
    }}
}
