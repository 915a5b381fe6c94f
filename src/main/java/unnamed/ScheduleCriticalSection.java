/*
 * Single object that acts as a synchronization-guarded critical section for the transport
 * scheduler or as a cancel listener for a fragment transition. The three untyped fields are read
 * with different types by each role. A given instance therefore works in only one role.
 */
package unnamed;

import androidx.core.os.CancellationSignal;
import androidx.transition.FragmentTransitionSupport;
import androidx.transition.Transition;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ScheduleCriticalSection implements SynchronizationGuard.CriticalSection, CancellationSignal.OnCancelListener {
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * For execute, pass a DefaultScheduler, a TransportContext and an EventInternal. For onCancel,
     * pass a Runnable, a Transition and a Runnable. Using the wrong role throws
     * ClassCastException.
     */
    public ScheduleCriticalSection(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        // TaskRunnable builds this with the event already decorated by its backend and hands it to
        // the scheduler's guard.
        DefaultScheduler defaultScheduler = (DefaultScheduler) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        EventInternal eventInternal = (EventInternal) this.third;
        // Both calls run inside the guard in this order, with the event first passed to d.B and
        // then the context and 1 passed to a.a.
        defaultScheduler.d.B(transportContext, eventInternal);
        defaultScheduler.a.a(transportContext, 1);
        // Returns null because the critical section produces no value, and the caller of the guard
        // gets that null.
        return null;
    }

    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public void onCancel() {
        // All three fields are passed in their stored order.
        FragmentTransitionSupport.a((Runnable) this.first, (Transition) this.second, (Runnable) this.third);
    }
}
