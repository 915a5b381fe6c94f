package unnamed;

import android.app.Activity;

import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.billing.BillingManager;
import app.calmevia.com.sensepad.ui.main.MainPagerAdapter;
import app.calmevia.com.sensepad.util.ReviewPrompt;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.zzd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Callback holding two objects that serves several listener interfaces; kind
// selects the body of execute().
public final class MultiCallback implements PurchasesResponseListener, TabLayoutMediator.TabConfigurationStrategy,
        OnCompleteListener, SynchronizationGuard.CriticalSection {
    /**
     * Only execute() reads kind. The three listener methods always cast first and second to their
     * own fixed types, so each instance must be built with the pair that matches the interface it
     * is registered as.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // PurchasesResponseListener: forward to BillingManager.onQueryPurchases.
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        BillingManager.onQueryPurchases((BillingManager) first, (String) second, result, purchases);
    }

    // TabConfigurationStrategy: forward to MainActivity.configureTab(adapter, activity, tab, position).
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        MainActivity.configureTab((MainPagerAdapter) first, (MainActivity) second, tab, position);
    }

    // OnCompleteListener: forward to ReviewPrompt.onReviewTaskComplete.
    @Override
    public void onComplete(Task task) {
        ReviewPrompt.onReviewTaskComplete((zzd) first, (Activity) second, task);
    }

    // CriticalSection: kind 3 hands an Iterable to the uploader's store; any other kind
    // records each map entry's count as dropped with INVALID_PAYLOD.
    @Override
    public Object execute() {
        Object second = this.second;
        // first is cast to Uploader for every kind, before the switch.
        Uploader uploader = (Uploader) this.first;
        switch (kind) {
            case 3: {
                Iterable events = (Iterable) second;
                uploader.c.d(events);
                // CriticalSection expects a result, and neither branch has one to give.
                return null;
            }
            default: {
                // second must be a HashMap with String keys and Integer values. Each count is
                // widened to long, and an empty map records nothing.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) second).entrySet()) {
                    ClientHealthMetricsStore store = uploader.i;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    // Every entry is recorded with the same reason whatever its key.
                    store.j(count, LogEventDropped.Reason.INVALID_PAYLOD, key);
                }
                return null;
            }
        }
    }
}
