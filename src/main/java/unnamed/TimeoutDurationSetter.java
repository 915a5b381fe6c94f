/*
 * A zzag.b task bound to the given zzag whose a() forwards the stored duration in milliseconds to
 * setSessionTimeoutDuration on that client's h.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzag;

public final class TimeoutDurationSetter extends zzag.b {
    public final zzag    client;
    public final long durationMillis;

    public TimeoutDurationSetter(zzag client, long durationMillis) {
        client.super(true);
        this.client = client;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void a() throws RemoteException {
        client.h.setSessionTimeoutDuration(durationMillis);
    }
}
