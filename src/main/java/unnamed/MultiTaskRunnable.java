/*
 * Runnable that holds a code and two untyped arguments and, when run, casts the arguments to the
 * types one target expects and makes a single call. Codes 0 to 17 each name their own target,
 * covering toasts, refreshing actions, the app list, purchases, back-press, fragment effects,
 * window layout, strict mode and voice commands. Every other code invokes a stored callback with a
 * view from the voice command overlay service. Nothing is checked when the runnable is built, so
 * wrong argument types only surface as ClassCastException inside run.
 */
package unnamed;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.SpecialEffectsController;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import app.calmevia.com.sensepad.activity.AppPickerActivity;
import app.calmevia.com.sensepad.activity.NfcTagRecordActivity;
import app.calmevia.com.sensepad.activity.VoiceCommandActivity;
import app.calmevia.com.sensepad.billing.BuyProDialog$buyProVersion$billingHandler$1;
import app.calmevia.com.sensepad.fragment.action.ActionsFragment;
import app.calmevia.com.sensepad.model.NfcTag;
import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;
import app.calmevia.com.sensepad.util.ActionUtil;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.android.HandlerContext;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Chooses the branch in run and fixes how obj and obj2 are read.
     */
    public final int kind;
    public final Object obj;
    public final Object obj2;

    /**
     * Unlike the other runnables here, the code comes first and the two arguments follow in the
     * order they are passed on.
     */
    public MultiTaskRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.obj = obj;
        this.obj2 = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Code 0 expects a context and the text to show.
                ActionUtil.showToast((Context) this.obj, (CharSequence) this.obj2);
                return;
            case 1:
                ActionsFragment.refreshActions((ActionsFragment) this.obj, (FragmentActivity) this.obj2);
                return;
            case 2:
                AppPickerActivity.showAppList((AppPickerActivity) this.obj, (ListView) this.obj2);
                return;
            case 3:
                // Code 3 passes an activity and a no-argument callback to the purchase-finished
                // handler.
                BuyProDialog$buyProVersion$billingHandler$1.onPurchaseFinished((Activity) this.obj, (Function0) this.obj2);
                return;
            case 4:
                ComponentActivity.b((ComponentActivity) this.obj, (OnBackPressedDispatcher) this.obj2);
                return;
            case 5:
                DefaultSpecialEffectsController.c((DefaultSpecialEffectsController) this.obj, (SpecialEffectsController.Operation) this.obj2);
                return;
            case 6:
                DispatchQueue.a((DispatchQueue) this.obj, (Runnable) this.obj2);
                return;
            case 7:
                ExtensionEmbeddingBackend.SplitListenerWrapper.a((ExtensionEmbeddingBackend.SplitListenerWrapper) this.obj, (ArrayList) this.obj2);
                return;
            case 8:
                FragmentStrictMode.b((FragmentStrictMode.Policy) this.obj, (Violation) this.obj2);
                return;
            // Code 9 reads obj as a string, while code 8 reads the same field as a strict-mode
            // policy.
            case 9:
                FragmentStrictMode.a((String) this.obj, (Violation) this.obj2);
                return;
            case 10:
                ((CancellableContinuationImpl) this.obj).B((HandlerContext) this.obj2, Unit.INSTANCE);
                return;
            // Passing false to jobFinished tells the job scheduler that the job is done and should
            // not be rescheduled.
            case 11:
                ((JobInfoSchedulerService) this.obj).jobFinished((JobParameters) this.obj2, false);
                return;
            case 12:
                // Code 12 hands the activity the tag it recorded.
                NfcTagRecordActivity.onTagRecorded((NfcTagRecordActivity) this.obj, (NfcTag) this.obj2);
                return;
            case 13:
                ResourcesCompat.FontCallback.a((ResourcesCompat.FontCallback) this.obj, (Typeface) this.obj2);
                return;
            case 14:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.obj, (WindowLayoutInfo) this.obj2);
                return;
            case 15:
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) this.obj, (Uri) this.obj2);
                return;
            case 16:
                // Code 16 needs obj2 to be a view array, not a single view.
                ViewTransition.a((ViewTransition) this.obj, (View[]) this.obj2);
                return;
            case 17:
                VoiceCommandActivity.onVoiceCommand((VoiceCommandActivity) this.obj, (String) this.obj2);
                return;
            // Code 18 and any other value, including negatives, land here. obj must be the
            // callback and obj2 the view.
            default:
                VoiceCommandOverlayService.invokeCallback((Function0) this.obj, (View) this.obj2);
                return;
        }
    }
}
