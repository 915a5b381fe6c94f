/*
 * Maps a dynamic color scheme to a value by calling one of thirty static methods of the Material
 * dynamic colors class. A code fixed at construction selects the method, and the scheme is the
 * only argument. It works like the surface mapper but over a different set of methods.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class TonalColorMapper implements Function {
    /**
     * Codes 0 to 28 each choose their own method, and any other value, including negatives,
     * chooses N1.
     */
    public final int kind;

    /**
     * The code is stored unchecked, so any int is accepted here.
     */
    public TonalColorMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Each branch casts the argument to DynamicScheme, so other types throw ClassCastException
        // and a null is passed on to the method.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.w1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.f2((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.O1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.c1((DynamicScheme) obj);
            case 4:
                // For example, code 4 goes to H0, while code 29 or -1 goes to the default and
                // calls N1.
                return MaterialDynamicColors.H0((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.j((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.r1((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.c2((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.u((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.Z((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.n0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.F1((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.q1((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.V1((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.s((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.A1((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.b0((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.d2((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.d1((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.x0((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.E1((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.g((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.t1((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.L((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.d0((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.L0((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.M0((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.U((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.a1((DynamicScheme) obj);
            // Reached by 29 and by every value outside 0 to 28.
            default:
                return MaterialDynamicColors.N1((DynamicScheme) obj);
        }
    }
}
