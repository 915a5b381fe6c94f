/*
 * Creates a new Throwable through a reflected exception constructor and attaches the given cause,
 * using the constructor shape chosen by kind. Kind 0 passes the cause's message and the cause.
 * Kind 1 passes only the message and then attaches the cause with initCause. Kind 2 passes the
 * cause alone, and any other kind calls the constructor with a null argument array and then sets
 * the cause.
 */
package unnamed;

import java.lang.reflect.Constructor;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.internal.ExceptionsConstructorKt;

public final class ExceptionConstructorFunction implements Function1 {
    public final Constructor constructor;
    public final int kind;

    public ExceptionConstructorFunction(Constructor constructor, int i) {
        this.kind = i;
        this.constructor = constructor;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    int classInit = ExceptionsConstructorKt.a;
                    // The argument must be a Throwable; a null message from getMessage is passed
                    // on unchanged.
                    Object newInstance = this.constructor.newInstance(((Throwable) obj).getMessage(), obj);
                    return (Throwable) newInstance;
                case 1:
                    int classInit2 = ExceptionsConstructorKt.a;
                    Object newInstance2 = this.constructor.newInstance(((Throwable) obj).getMessage());
                    Throwable th = (Throwable) newInstance2;
                    th.initCause((Throwable) obj);
                    return th;
                case 2:
                    int classInit3 = ExceptionsConstructorKt.a;
                    Object newInstance3 = this.constructor.newInstance(obj);
                    return (Throwable) newInstance3;
                default:
                    int classInit4 = ExceptionsConstructorKt.a;
                    // A null initargs array is accepted only by a constructor with zero
                    // parameters, so this kind suits no-argument exception types.
                    Object newInstance4 = this.constructor.newInstance(null);
                    Throwable th2 = (Throwable) newInstance4;
                    th2.initCause((Throwable) obj);
                    return th2;
            }
        } catch (Throwable thrown) {
            // Reflection failures such as InvocationTargetException or InstantiationException
            // propagate under their own type instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked reflection exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
