/*
 * Maps a dynamic color scheme to a value by calling one of twenty-nine static methods of the
 * Material dynamic colors class, chosen by a code fixed at construction. Unlike the role mapper,
 * no colors instance is stored or passed, and the scheme is the only argument.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class SurfaceColorMapper implements Function {
    /**
     * Codes 0 to 27 each select their own method, and any other code selects P1.
     */
    public final int kind;

    /**
     * The code is not checked, so out-of-range values are accepted and later fall through to the
     * default branch.
     */
    public SurfaceColorMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Each branch casts the argument to DynamicScheme, so passing anything else throws
        // ClassCastException. A null passes the cast and reaches the method.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.o1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.c((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.P0((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.k0((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.H1((DynamicScheme) obj);
            case 5:
                // For example, code 5 calls R1, while code 28 or -1 skips every case and calls P1.
                return MaterialDynamicColors.R1((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.b((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.m0((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.Y0((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.E((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.T0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.v1((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.Q0((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.X((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.B1((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.R((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.u0((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.w0((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.K((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.Y1((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.O((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.d((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.J((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.S0((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.X0((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.q0((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.i0((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.W1((DynamicScheme) obj);
            // Reached by 28 and by every value outside 0 to 27.
            default:
                return MaterialDynamicColors.P1((DynamicScheme) obj);
        }
    }
}
