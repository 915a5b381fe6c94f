/*
 * A critical section that applies two event-store updates through the uploader in one guarded run.
 * First it passes the stored events to EventStore.I. Then it calls EventStore.t with the
 * uploader.g.a() reading plus delayMillis for the stored transport context. It returns null
 * because the section yields no value.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class PersistEventsCriticalSection implements SynchronizationGuard.CriticalSection {
    public final Iterable events;
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final long delayMillis;

    public PersistEventsCriticalSection(Uploader uploader, Iterable iterable, TransportContext transportContext, long j) {
        this.uploader = uploader;
        this.events = iterable;
        this.transportContext = transportContext;
        this.delayMillis = j;
    }

    @Override
    public final Object execute() {
        Uploader uploader = this.uploader;
        EventStore eventStore = uploader.c;
        Iterable iterable = this.events;
        eventStore.I(iterable);
        // Example: a reading of 1000 with delayMillis 500 passes 1500; this call runs only after
        // the events write above.
        eventStore.t(uploader.g.a() + this.delayMillis, this.transportContext);
        return null;
    }
}
