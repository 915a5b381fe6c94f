/*
 * Maps a dynamic color scheme to a value by calling one static method of the Material dynamic
 * colors class, with the stored colors instance and the scheme as arguments. A code fixed at
 * construction picks the method. Codes 0 to 12 each pick their own method, and every other code
 * asks the instance for its highest surface.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorRoleMapper implements Function {
    /**
     * Selects the branch in apply and never changes after construction, so one instance always
     * maps schemes the same way.
     */
    public final int kind;
    public final MaterialDynamicColors obj;

    public ColorRoleMapper(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.obj = materialDynamicColors;
    }

    @Override
    public final Object apply(Object scheme) {
        switch (this.kind) {
            case 0:
                // The argument is cast before the call, so anything other than a scheme throws
                // ClassCastException here rather than inside the called method.
                return MaterialDynamicColors.e1(this.obj, (DynamicScheme) scheme);
            case 1:
                return MaterialDynamicColors.I(this.obj, (DynamicScheme) scheme);
            case 2:
                return MaterialDynamicColors.p1(this.obj, (DynamicScheme) scheme);
            case 3:
                return MaterialDynamicColors.u1(this.obj, (DynamicScheme) scheme);
            case 4:
                return MaterialDynamicColors.h(this.obj, (DynamicScheme) scheme);
            case 5:
                return MaterialDynamicColors.J1(this.obj, (DynamicScheme) scheme);
            case 6:
                return MaterialDynamicColors.B0(this.obj, (DynamicScheme) scheme);
            case 7:
                return MaterialDynamicColors.f1(this.obj, (DynamicScheme) scheme);
            case 8:
                return MaterialDynamicColors.t0(this.obj, (DynamicScheme) scheme);
            case 9:
                return MaterialDynamicColors.a(this.obj, (DynamicScheme) scheme);
            case 10:
                return MaterialDynamicColors.f(this.obj, (DynamicScheme) scheme);
            case 11:
                return MaterialDynamicColors.Q(this.obj, (DynamicScheme) scheme);
            case 12:
                return MaterialDynamicColors.z0(this.obj, (DynamicScheme) scheme);
            // Reached for any code outside 0 to 12, including negative ones, such as 13 or -1.
            default:
                return this.obj.highestSurface((DynamicScheme) scheme);
        }
    }
}
