package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

// ObjectConstructor holding one Type; construct() forwards it to the
// ConstructorConstructor static selected by kind.
public final class TypeConstructor implements ObjectConstructor {
    public final int kind;
    public final Type type;

    public TypeConstructor(Type type, int kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override
    public Object construct() {
        // kind 0 uses m and every other value uses f. The same Type captured at construction is
        // passed on every call.
        switch (kind) {
            case 0: return ConstructorConstructor.m(type);
            default: return ConstructorConstructor.f(type);
        }
    }
}
