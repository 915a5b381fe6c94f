/*
 * Static helpers that add up a size computed by one of three Play services libraries' internal
 * helpers with two or three extra int terms.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhzw;
import com.google.android.gms.internal.measurement.zzjj;
import com.google.android.gms.internal.play_billing.zzfc;

public abstract class SizeCalculator {
    /**
     * Adds the ads helper's value for the first argument to two further ints. The int addition
     * wraps silently on overflow.
     */
    public static int sumWithAdsSize(int value, int first, int second) {
        return zzhzw.zzA(value) + first + second;
    }

    /**
     * Same sum, using the billing helper and three extra terms.
     */
    public static int sumWithBillingSize(int value, int first, int second, int third) {
        return zzfc.zzy(value) + first + second + third;
    }

    public static int sumWithMeasurementSize(int value, int first, int second) {
        return zzjj.zzA(value) + first + second;
    }

    /**
     * Overload of the measurement sum with a third extra term.
     */
    public static int sumWithMeasurementSize(int value, int first, int second, int third) {
        return zzjj.zzA(value) + first + second + third;
    }
}
