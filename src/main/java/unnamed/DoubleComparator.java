/*
 * Comparator that orders boxed Double values using their natural ordering.
 */
package unnamed;

import java.util.Comparator;

public final class DoubleComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // A null argument throws NullPointerException. Double.compareTo puts -0.0 before 0.0 and
        // NaN after every other value.
        return ((Double) first).compareTo((Double) second);
    }
}
