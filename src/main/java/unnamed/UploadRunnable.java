/*
 * Runs one upload pass for a transport context under the uploader's SynchronizationGuard. It first
 * runs a guarded step on the EventStore. It then uploads directly when a connected network exists,
 * or otherwise hands attempt + 1 to the WorkScheduler through UploadCriticalSection. A
 * SynchronizationException takes the same attempt + 1 path outside the guard.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

public final class UploadRunnable implements Runnable {
 public final Uploader uploader;
 public final TransportContext context;
 public final int attempt;
 public final Runnable onComplete;

 public UploadRunnable(Uploader uploader, TransportContext context, int attempt, Runnable onComplete) {
    this.uploader = uploader;
    this.context = context;
    this.attempt = attempt;
    this.onComplete = onComplete;
  }

 @Override
 public final void run() {
    TransportContext transportContext = this.context;
    int attempt = this.attempt;
    Runnable onComplete = this.onComplete;
    Uploader uploader = this.uploader;
    SynchronizationGuard guard = uploader.f;
    try {
     EventStore eventStore = uploader.c;
     // A null EventStore throws NullPointerException here, which the catch does not handle. The
     // finally block still runs onComplete.
     Objects.requireNonNull(eventStore);
     guard.b(new SwitchCallbackDispatcher(eventStore, 19));
     // A null NetworkInfo, meaning no active network, is treated the same as a disconnected one.
     NetworkInfo networkInfo = ((ConnectivityManager)uploader.a.getSystemService("connectivity")).getActiveNetworkInfo();
     // The early return still runs the finally block, so onComplete fires after the direct upload
     // as well.
     if (networkInfo != null && networkInfo.isConnected()) { uploader.a(transportContext, attempt); return; }
     guard.b(new UploadCriticalSection(uploader, transportContext, attempt));
    } catch (SynchronizationException exception) { WorkScheduler ws = uploader.d; attempt += 1; ws.a(transportContext, attempt); } finally { onComplete.run(); } }
}
