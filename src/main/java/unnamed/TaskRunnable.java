/*
 * Runnable for two background jobs, with the kind set by the constructor used. Kind 0 forwards two
 * strings and a BillingManager to runPendingTask. Kind 1 schedules a transport event by finding
 * the backend for the context, letting it decorate the event, and writing the result inside the
 * scheduler's synchronization guard through ScheduleCriticalSection. It then reports the outcome
 * to the ScheduleCallback. That callback is the only channel for the result, since run returns
 * nothing.
 */
package unnamed;

import app.calmevia.com.sensepad.billing.BillingManager;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import java.util.logging.Logger;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final ScheduleCallback callback;

    /**
     * Sets kind 0 and leaves the callback null, which is harmless because that branch never reads
     * it.
     */
    public TaskRunnable(String first, String second, BillingManager third) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = null;
    }

    /**
     * The event is the fourth argument but is stored in third, matching the order the scheduling
     * branch casts the fields.
     */
    public TaskRunnable(DefaultScheduler first, TransportContext second, ScheduleCallback callback, EventInternal third) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                BillingManager.runPendingTask((String) first, (String) second, (BillingManager) third);
                return;
            default:
                {
                    DefaultScheduler scheduler = (DefaultScheduler) first;
                    TransportContext context = (TransportContext) second;
                    EventInternal event = (EventInternal) third;
                    ScheduleCallback callback = this.callback;
                    Logger logger = DefaultScheduler.f;
                    try {
                        // The backend is looked up by the context's b() value in the scheduler's c
                        // registry.
                        TransportBackend backend = scheduler.c.get(context.b());
                        // With no registered backend, a warning is logged, the event is not
                        // scheduled, and the callback gets the error.
                        if (backend == null) {
                            String message = "Transport backend '" + context.b() + "' is not registered";
                            logger.warning(message);
                            callback.onSchedule(new IllegalArgumentException(message));
                        } else {
                            // Only the decorated event returned by the backend is stored, and the
                            // original event is not used after this.
                            EventInternal decorated = backend.b(event);
                            // The guard runs the critical section, so the store and its follow-up
                            // call happen together before success is reported.
                            scheduler.e.b(new ScheduleCriticalSection(scheduler, context, decorated));
                            // Null tells the callback that scheduling succeeded, while a non-null
                            // exception signals failure.
                            callback.onSchedule(null);
                        }
                    } catch (Exception exception) {
                        // Any exception from lookup, decoration or the guarded write is logged and
                        // handed to the callback, so run never throws.
                        logger.warning("Error scheduling event " + exception.getMessage());
                        callback.onSchedule(exception);
                    }
                    return;
                }
        }
    }
}
