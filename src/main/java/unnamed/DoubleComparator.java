package unnamed;

import java.util.Comparator;

public final class DoubleComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Double.compareTo places NaN above every value and -0.0 below 0.0. Null arguments throw.
        return ((Double) obj).compareTo((Double) obj2);
    }
}
