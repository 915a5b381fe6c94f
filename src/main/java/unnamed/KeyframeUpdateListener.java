/*
 * Acts as a Lottie keyframe listener. On each value change it calls one of three static hooks on a
 * TransformKeyframeAnimation or, for any other kind, one on a BaseLayer.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;

public final class KeyframeUpdateListener implements BaseKeyframeAnimation.AnimationListener {
 public final int kind;
 public final Object target;

 public KeyframeUpdateListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

 @Override
 public final void onValueChanged() {
    int kind = this.kind;
    Object target = this.target;
    // Kind must match the target's class. The target is cast on every change, so a mismatch throws
    // ClassCastException on the first update.
    switch (kind) {
     case 0: TransformKeyframeAnimation.a((TransformKeyframeAnimation)target); break;
     case 1: TransformKeyframeAnimation.b((TransformKeyframeAnimation)target); break;
     case 2: TransformKeyframeAnimation.c((TransformKeyframeAnimation)target); break;
     default: BaseLayer.a((BaseLayer)target); break;
    }}
}
