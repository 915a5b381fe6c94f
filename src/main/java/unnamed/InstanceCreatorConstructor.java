package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

// ObjectConstructor holding an InstanceCreator and a Type; construct() passes both
// to the ConstructorConstructor static selected by kind.
public final class InstanceCreatorConstructor implements ObjectConstructor {
    public final int kind;
    public final InstanceCreator creator;
    public final Type type;

    public InstanceCreatorConstructor(InstanceCreator creator, Type type, int kind) {
        this.kind = kind;
        this.creator = creator;
        this.type = type;
    }

    @Override
    public Object construct() {
        // The creator and the Type captured at construction are both passed on every call. kind 0
        // selects g, and any other value selects i.
        switch (kind) {
            case 0: return ConstructorConstructor.g(creator, type);
            default: return ConstructorConstructor.i(creator, type);
        }
    }
}
