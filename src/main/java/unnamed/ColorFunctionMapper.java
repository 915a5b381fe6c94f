/*
 * Wraps one of three color computations as a java.util.function.Function, keyed by kind. Kinds 0
 * and 1 bind a TonalPalette or an Hct as target and take a DynamicScheme input. Any other kind
 * binds a TemperatureCache and takes an Hct input.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

public final class ColorFunctionMapper implements Function {
 public final int kind;
 public final Object target;

 public ColorFunctionMapper(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

 @Override
 public final Object apply(Object input) {
    int kind = this.kind;
    Object target = this.target;
    // Casts happen when apply runs, so a mismatched target or input fails with ClassCastException
    // only at that point, not at construction.
    switch (kind) {
     case 0: return DynamicColor.b((TonalPalette)target, (DynamicScheme)input);
     case 1: return DynamicColor.a((Hct)target, (DynamicScheme)input);
     default: return TemperatureCache.a((TemperatureCache)target, (Hct)input);
    }}
}
