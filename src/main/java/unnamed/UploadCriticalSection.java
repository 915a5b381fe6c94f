/*
 * Serves as a guarded critical section that passes the stored transport context and attempt + 1 to
 * a() on the uploader's WorkScheduler, then returns null.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection implements SynchronizationGuard.CriticalSection {
 public final Uploader uploader;
 public final TransportContext context;
 public final int attempt;

 public UploadCriticalSection(Uploader uploader, TransportContext context, int attempt) {
    this.uploader = uploader;
    this.context = context;
    this.attempt = attempt;
  }

 @Override
 public final Object execute() {
    WorkScheduler ws = this.uploader.d;
    TransportContext ctx = this.context;
    int attempt = this.attempt;
    // For example, attempt 2 is forwarded as 3, so each pass through this section advances the
    // count by one.
    int nextAttempt = attempt + 1;
    ws.a(ctx, nextAttempt);
    return null;
  }
}
