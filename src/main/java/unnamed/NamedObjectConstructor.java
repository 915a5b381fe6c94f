/*
 * Builds an object for Gson from a single stored String. construct() hands that String to one of
 * six ConstructorConstructor statics chosen by kind and returns whatever that static produces.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

// ObjectConstructor holding one String; construct() forwards it to the
// ConstructorConstructor static selected by kind.
public final class NamedObjectConstructor implements ObjectConstructor {
    public final int kind;
    public final String type;

    public NamedObjectConstructor(String type, int kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public Object construct() {
        // Kinds 0 to 4 each map to one static; any other kind, negatives included, uses u.
        switch (kind) {
            case 0: return ConstructorConstructor.o(type);
            case 1: return ConstructorConstructor.n(type);
            case 2: return ConstructorConstructor.k(type);
            case 3: return ConstructorConstructor.q(type);
            case 4: return ConstructorConstructor.d(type);
            default: return ConstructorConstructor.u(type);
        }
    }
}
