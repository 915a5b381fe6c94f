/*
 * One object acts as any of a long list of listener, callback and constructor interfaces, so a
 * single class can be registered wherever any of them is expected. Each instance is built in one
 * of two ways: with a kind and two paired objects, which the purchases, tab and review methods and
 * two datatransport paths in execute() read, or with a single target and a kind, which every other
 * method reads. Each method only casts its stored objects and forwards them, with its own
 * arguments, to a call elsewhere. All fields are final, so an instance never changes after
 * construction.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.StaticLayout;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;

import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.activity.AppPickerActivity;
import app.calmevia.com.sensepad.activity.SettingsActivity;
import app.calmevia.com.sensepad.activity.VoiceCommandActivity;
import app.calmevia.com.sensepad.billing.BillingManager;
import app.calmevia.com.sensepad.ui.main.MainPagerAdapter;
import app.calmevia.com.sensepad.util.ReviewPrompt;
import app.calmevia.com.sensepad.view.EdgeSenseView;

import com.airbnb.lottie.L;
import com.airbnb.lottie.network.LottieNetworkCacheProvider;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.animation.AnimatableView;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.internal.StaticLayoutBuilderConfigurer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.review.zzd;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

// Callback holding two objects (or one target) that serves several listener interfaces; kind
// selects the body of execute(), construct(), onApplyWindowInsets() and run().
public final class MultiCallback implements PurchasesResponseListener, TabLayoutMediator.TabConfigurationStrategy,
        OnCompleteListener, SynchronizationGuard.CriticalSection,
        SharedElementCallback.OnSharedElementsReadyListener, OnApplyWindowInsetsListener, ProductDetailsResponseListener,
        AccessibilityViewCommand, ObjectConstructor, FragmentResultListener, InputConnectionCompat.OnCommitContentListener,
        LottieNetworkCacheProvider, CanvasCompat.CanvasOperation, MaterialShapeDrawable.OnCornerSizeChangeListener,
        AnimatableView.Listener, StaticLayoutBuilderConfigurer, ActivityResultCallback {
    /**
     * Only execute(), construct(), onApplyWindowInsets() and run() read kind. The billing, tab and
     * review listener methods always cast first and second to their own fixed types, so each
     * instance must be built with the pair that matches the interface it is registered as.
     */
    public final int kind;
    /**
     * First object of the pair, set by the (kind, first, second) constructor and null otherwise.
     * Its required type depends on the method that reads it: BillingManager, MainPagerAdapter, zzd
     * or Uploader.
     */
    public final Object first;
    /**
     * Read together with first. Its required type is a String, MainActivity, Activity, Iterable or
     * a HashMap of String to Integer, depending on the method, and it is null in target-built
     * instances.
     */
    public final Object second;
    /**
     * Set only by the (target, kind) constructor. Every method that reads target ignores first and
     * second, and casts target to the one type it expects, so a mismatched target fails with
     * ClassCastException only when that callback fires.
     */
    public final Object target;

    /**
     * Leaves target null. Only the purchases, tab and review methods, kind 3 of execute(), and the
     * branch of execute() where first is non-null read the pair this constructor stores.
     */
    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.target = null;
    }

    /**
     * Leaves first and second null. In execute() this steers every kind other than 3, 18, 19 and
     * 20 to the WorkInitializer path.
     */
    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.first = null;
        this.second = null;
        this.target = target;
    }

    // PurchasesResponseListener: forward to BillingManager.onQueryPurchases.
    @Override
    public void onQueryPurchasesResponse(BillingResult result, List purchases) {
        BillingManager.onQueryPurchases((BillingManager) first, (String) second, result, purchases);
    }

    // TabConfigurationStrategy: forward to MainActivity.configureTab(adapter, activity, tab, position).
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // first must be the MainPagerAdapter and second the MainActivity, in that order, or the
        // cast fails when a tab is configured.
        MainActivity.configureTab((MainPagerAdapter) first, (MainActivity) second, tab, position);
    }

    // OnCompleteListener: forward to ReviewPrompt.onReviewTaskComplete.
    @Override
    public void onComplete(Task task) {
        // first must be the zzd object and second an Activity. The completed Task is forwarded as
        // it is, without checking here whether it succeeded.
        ReviewPrompt.onReviewTaskComplete((zzd) first, (Activity) second, task);
    }

    // CriticalSection: kind 3 hands an Iterable to the uploader's store; kinds 18, 19 and 20 each
    // cast target to a different store or uploader. Any other kind records each map entry's count
    // as dropped with INVALID_PAYLOD when the (kind, first, second) constructor built this
    // instance, and otherwise casts target to WorkInitializer.
    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public Object execute() {
        int kind = this.kind;
        Object second = this.second;
        Object target = this.target;
        switch (kind) {
            // Casts first to Uploader and second to Iterable, then passes the iterable to d on the
            // uploader's c field. It returns null as the critical section's result.
            case 3: {
                Uploader uploader = (Uploader) this.first;
                Iterable events = (Iterable) second;
                uploader.c.d(events);
                return null;
            }
            // Kinds 18 and 19 return the value of the store call, so the guard's caller receives
            // it; every other branch returns null.
            case 18:
                return ((ClientHealthMetricsStore) target).i();
            case 19:
                return ((EventStore) target).c();
            case 20:
                ((Uploader) target).i.a();
                return null;
            default: {
                // first is non-null only when the (kind, first, second) constructor was used, so
                // this test separates the two construction forms instead of reading kind.
                if (this.first != null) {
                    Uploader uploader = (Uploader) this.first;
                    // second must be a HashMap with String keys and Integer values, and a value of
                    // another type fails the cast. For an entry that maps a key to 3, store.j is
                    // called with 3L, INVALID_PAYLOD and that key. An empty map records nothing.
                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) second).entrySet()) {
                        ClientHealthMetricsStore store = uploader.i;
                        long count = ((Integer) entry.getValue()).intValue();
                        String key = (String) entry.getKey();
                        store.j(count, LogEventDropped.Reason.INVALID_PAYLOD, key);
                    }
                    return null;
                }
                // Reached only by target-built instances. For each TransportContext yielded by the
                // initializer's b.h(), it calls c.a with that context and the int 1.
                WorkInitializer initializer = (WorkInitializer) target;
                for (TransportContext context : (Iterable<TransportContext>) initializer.b.h()) {
                    initializer.c.a(context, 1);
                }
                return null;
            }
        }
    }

    @Override
    public void configure(StaticLayout.Builder layoutBuilder) {
        TextInputLayout.b((TextInputLayout) this.target, layoutBuilder);
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public Object construct() {
        int kind = this.kind;
        Object target = this.target;
        // Kind 5 treats target as a Class and every other kind treats it as a reflective
        // Constructor. The target must match the kind, or the cast fails when construct() runs.
        switch (kind) {
            case 5:
                return ConstructorConstructor.e((Class) target);
            default:
                return ConstructorConstructor.s((Constructor) target);
        }
    }

    /**
     * target must be a Context; the File returned by the L static is handed straight back to
     * Lottie as the cache directory.
     */
    @Override // com.airbnb.lottie.network.LottieNetworkCacheProvider
    public File getCacheDir() {
        return L.a((Context) this.target);
    }

    /**
     * newValue is cast to Boolean before it is forwarded, so the registered contract must produce
     * a Boolean; a null result passes through as a null Boolean.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public void onActivityResult(Object newValue) {
        VoiceCommandActivity.onVoiceCommandResult((VoiceCommandActivity) this.target, (Boolean) newValue);
    }

    /**
     * Starts the Animator held in target each time the animatable view reports that its animation
     * ended; nothing in this method stops it.
     */
    @Override // com.google.android.material.animation.AnimatableView.Listener
    public void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int kind = this.kind;
        Object target = this.target;
        // Kinds 1, 2, 7 and 11 each pick one screen's inset handler, and any other kind falls
        // through to SettingsActivity. target must be of the class the chosen branch casts to, and
        // the handler's returned insets are passed back unchanged.
        switch (kind) {
            case 1:
                return ActivityPickerActivity.applySystemInsets((ActivityPickerActivity) target, view, insets);
            case 2:
                return AppPickerActivity.applyAppBarTopInset((AppPickerActivity) target, view, insets);
            case 7:
                return EdgeSenseView.adjustBottomEdgeWindowInsets((EdgeSenseView) target, view, insets);
            case 11:
                return MainActivity.onApplyWindowInsets((MainActivity) target, view, insets);
            default:
                return SettingsActivity.onApplyWindowInsets((SettingsActivity) target, view, insets);
        }
    }

    /**
     * target must be a View. The boolean from the InputConnectionCompat static is returned as the
     * listener's answer on whether the committed content was handled.
     */
    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        return InputConnectionCompat.a((View) this.target, inputContentInfo, flags, opts);
    }

    /**
     * Each corner-size change is forwarded with the new size to a MaterialButton static, so target
     * must be the MaterialButton.
     */
    @Override // com.google.android.material.shape.MaterialShapeDrawable.OnCornerSizeChangeListener
    public void onCornerSizeChange(float newCornerSize) {
        MaterialButton.b((MaterialButton) this.target, newCornerSize);
    }

    /**
     * target must be a Kotlin Function2; the request key and result Bundle are forwarded with it
     * to a FragmentKt static.
     */
    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle) {
        FragmentKt.a((Function2) this.target, requestKey, bundle);
    }

    /**
     * Unlike onQueryPurchasesResponse, this billing callback reads target rather than first, so it
     * needs the (target, kind) constructor.
     */
    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        BillingManager.handleProductDetails((BillingManager) this.target, billingResult, result);
    }

    /**
     * Bridges the androidx listener to the platform listener of the same name held in target,
     * calling it with no arguments.
     */
    @Override // androidx.core.app.SharedElementCallback.OnSharedElementsReadyListener
    public void onSharedElementsReady() {
        ((android.app.SharedElementCallback.OnSharedElementsReadyListener) this.target).onSharedElementsReady();
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, arguments);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public void run(Canvas canvas) {
        int kind = this.kind;
        Object target = this.target;
        // Kind 12 passes the canvas to a MaskableFrameLayout static and every other kind passes it
        // to a NavigationView static, so target's class must match the kind.
        switch (kind) {
            case 12:
                MaskableFrameLayout.b((MaskableFrameLayout) target, canvas);
                return;
            default:
                NavigationView.a((NavigationView) target, canvas);
                return;
        }
    }
}
