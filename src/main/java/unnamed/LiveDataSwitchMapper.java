/*
 * Serves as a Function1 for switch-map plumbing. Each call hands the stored MediatorLiveData and
 * the incoming value to Transformations.e for kind 0, or to the switchMap helper for any other
 * kind, and returns whatever that call gives back.
 */
package unnamed;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.Transformations$switchMap$2;

import kotlin.jvm.functions.Function1;

public final class LiveDataSwitchMapper implements Function1 {
 public final int kind;
 public final MediatorLiveData source;

 public LiveDataSwitchMapper(MediatorLiveData source, int kind) {
    this.kind = kind;
    this.source = source;
  }

 @Override
 public final Object invoke(Object cachedResult) {
    int kind = this.kind;
    MediatorLiveData source = this.source;
    switch (kind) {
     case 0: return Transformations.e(source, cachedResult);
     default: return Transformations$switchMap$2.a(source, cachedResult);
    }}
}
