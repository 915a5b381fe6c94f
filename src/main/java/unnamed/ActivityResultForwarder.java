/*
 * Adapts a Kotlin Function1 to ActivityResultCallback. Each delivered result goes, together with
 * the stored callback, to one of two static ActivityResultCallerKt helpers chosen by kind.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCallerKt;

import kotlin.jvm.functions.Function1;

public final class ActivityResultForwarder implements ActivityResultCallback {
 public final int kind;
 public final Function1 callback;

 public ActivityResultForwarder(int kind, Function1 callback) {
    this.kind = kind;
    this.callback = callback;
  }

 @Override
 public final void onActivityResult(Object result) {
    int kind = this.kind;
    Function1 callback = this.callback;
    // Kind 0 takes the first helper. Every other value, negative ones included, falls to the
    // default branch.
    switch (kind) {
     case 0: ActivityResultCallerKt.a(callback, result); break;
     default: ActivityResultCallerKt.b(callback, result); break;
    }}
}
