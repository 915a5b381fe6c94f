package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzibf;
import com.google.android.gms.internal.ads.zzibg;
import com.google.android.gms.internal.play_billing.zzgc;

// Helpers that throw an exception without declaring it: each exception is caught
// and rethrown through a generic helper so checked types pass unchecked.
public final class SneakyThrows {

    // Throws a RemoteException.
    public static void throwCacheCorruption() {
        try {
            throw new RemoteException();
        } catch (Throwable thrown) {
            // Written as a throw so the compiler sees the method end here. The RuntimeException
            // return type is never actually produced.
            throw sneakyThrow(thrown);
        }
    }

    // Throws a zzgc with the given message.
    public static void throwQueryPurchases(String message) {
        try {
            throw new zzgc(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // zzibf — "Protocol message tag had invalid wire type."
    public static void throwInvalidWireType() {
        try {
            throw new zzibf("Protocol message tag had invalid wire type.");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Throws a zzibg with the given message.
    public static void throwAdsException(String message) {
        try {
            throw new zzibg(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable, checked or not, is rethrown
     * unchanged. This method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
