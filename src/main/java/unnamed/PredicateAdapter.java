/*
 * Combines predicates behind androidx Predicate. Kinds 0 and 1 pass two stored predicates and the
 * tested object to Predicate.c or Predicate.e. Kind 2 pairs a Class with a predicate for the
 * IntentSanitizer builder.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class PredicateAdapter implements Predicate {
 public final int kind;
 public final Predicate first;
 /**
  * Holds a Predicate for kinds 0 and 1 but a Class for kind 2, hence the Object type and the casts
  * in test.
  */
 public final Object second;

 public PredicateAdapter(Predicate first, Predicate second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

 @Override
 public final boolean test(Object obj) {
    int kind = this.kind;
    Predicate first = this.first;
    Object second = this.second;
    switch (kind) {
     case 0: return Predicate.c(first, (Predicate)second, obj);
     case 1: return Predicate.e(first, (Predicate)second, obj);
     default: return IntentSanitizer.Builder.e((Class)second, first, obj);
    }}

 /**
  * Sets kind 2 directly, so the default branch of test always handles instances built here.
  */
 public PredicateAdapter(Class type, Predicate predicate) {
    this.kind = 2;
    this.second = type;
    this.first = predicate;
  }
}
