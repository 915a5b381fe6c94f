/*
 * A zzag.b task whose a() passes the stopped Activity, wrapped with ObjectWrapper, and the
 * inherited b to onActivityStopped on the outer zzag's h; the constructor binds the superclass to
 * that outer instance through callbacks.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzag;

public final class ActivityStoppedNotifier extends zzag.b {
    public final Activity activity;
    public final zzag.c    callbacks;

    public ActivityStoppedNotifier(zzag.c callbacks, Activity activity) {
        callbacks.this$0.super(true);
        this.callbacks = callbacks;
        this.activity = activity;
    }

    @Override
    public final void a() throws RemoteException {
        this.callbacks.this$0.h.onActivityStopped(ObjectWrapper.wrap(this.activity), b);
    }
}
