/*
 * Predicate that adapts five kinds of test to androidx's Predicate, with the meaning of target
 * chosen by an int kind.
 */
package unnamed;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.UriMatcher;
import android.net.Uri;

import androidx.core.content.UriMatcherCompat;
import androidx.core.util.Predicate;

public final class SwitchPredicate implements Predicate {
    public final int kind;
    public final Object target;

    @Override
    public final boolean test(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 0 applies a java.util.function.Predicate to a ClipData.Item. Kind 1 tests equality
        // with a ComponentName, so a null argument gives false. Kinds 2 and 3 call Predicate.a and
        // Predicate.b. Kind 4 and above need a UriMatcher and a Uri.
        switch (kind) {
            case 0:
                return ((java.util.function.Predicate) target).test((ClipData.Item) obj);
            case 1:
                return ((ComponentName) target).equals((ComponentName) obj);
            case 2:
                return Predicate.a(target, obj);
            case 3:
                return Predicate.b((Predicate) target, obj);
            default:
                return UriMatcherCompat.a((UriMatcher) target, (Uri) obj);
        }
    }

    /**
     * The target's type must fit the kind, or test throws ClassCastException.
     */
    public SwitchPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
