/*
 * A critical section that runs one query on uploader.c for the stored transport context and
 * returns its result: G for kind 0 and f for any other kind. Unlike the other two uploader
 * critical sections, it returns a value instead of null, so the caller receives whatever that
 * store call yields.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadCriticalSection2 implements SynchronizationGuard.CriticalSection {
    public final TransportContext transportContext;
    public final Uploader uploader;
    public final int kind;

    public UploadCriticalSection2(Uploader uploader, TransportContext transportContext, int i) {
        this.kind = i;
        this.uploader = uploader;
        this.transportContext = transportContext;
    }

    @Override
    public final Object execute() {
        int i = this.kind;
        TransportContext transportContext = this.transportContext;
        Uploader uploader = this.uploader;
        switch (i) {
            case 0:
                // The returned object is passed straight back as the critical section's result.
                return uploader.c.G(transportContext);
            default:
                return uploader.c.f(transportContext);
        }
    }
}
