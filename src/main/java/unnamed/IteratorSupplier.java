/*
 * A supplier over a stored list: kind 0 returns a new iterator over it, and every other kind reads
 * the first element as a KType and returns its g() result.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.internal.SerializerCache;

public final class IteratorSupplier implements Function0 {
    public final List list;
    public final int kind;

    public IteratorSupplier(List list, int i) {
        this.kind = i;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        List list = this.list;
        switch (this.kind) {
            case 0:
                return list.iterator();
            case 1:
                SerializerCache serializerCache = SerializersCacheKt.a;
                // An empty list makes get(0) throw IndexOutOfBoundsException; kinds 1 and 2 run
                // identical code.
                return ((KType) list.get(0)).g();
            default:
                SerializerCache serializerCache2 = SerializersCacheKt.a;
                return ((KType) list.get(0)).g();
        }
    }
}
