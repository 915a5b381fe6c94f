/*
 * A Runnable whose action depends on kind: kind 0 only reads
 * AlarmManagerSchedulerBroadcastReceiver.a into a local and returns, and every other kind calls
 * DialogService.noOpConfirmation.
 */
package unnamed;

import app.calmevia.com.sensepad.service.DialogService;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class DialogRunnable implements Runnable {
    public final int kind;

    public DialogRunnable(int i) {
        this.kind = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The value read here is discarded.
                int i = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            default:
                DialogService.noOpConfirmation();
                return;
        }
    }
}
