/*
 * A critical section that calls uploader.c.t with the uploader.g.a() reading plus delayMillis and
 * the stored transport context, then returns null. It matches the second step of
 * PersistEventsCriticalSection without the events write.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ScheduleUploadCriticalSection implements SynchronizationGuard.CriticalSection {
    public final TransportContext transportContext;
    public final Uploader uploader;
    public final long delayMillis;

    public ScheduleUploadCriticalSection(Uploader uploader, TransportContext transportContext, long j) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.delayMillis = j;
    }

    @Override
    public final Object execute() {
        Uploader uploader = this.uploader;
        // Example: a reading of 2000 with delayMillis 0 passes 2000 unchanged.
        uploader.c.t(uploader.g.a() + this.delayMillis, this.transportContext);
        return null;
    }
}
