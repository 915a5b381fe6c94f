/*
 * Defers work for many unrelated objects through a single Runnable type. The instance captures a
 * target and a kind, and run() casts the target to the class that kind expects and makes one call
 * with it. Targets include fragments, activities, custom views, Material and AndroidX widgets,
 * Lottie sources and a datatransport WorkInitializer. The kind and the target's class must agree
 * when the instance is built, because a mismatch only shows up as a ClassCastException once run()
 * executes.
 */
package unnamed;

import androidx.activity.ComponentDialog;
import androidx.activity.FullyDrawnReporter;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.view.ViewKt;
import androidx.dynamicanimation.animation.AnimationHandler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.activity.ShortcutActivityPickerActivity;
import app.calmevia.com.sensepad.billing.BillingManager;
import app.calmevia.com.sensepad.fragment.action.ActionsFragment;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment;
import app.calmevia.com.sensepad.preference.ShortcutPreference;
import app.calmevia.com.sensepad.view.IconSenseView;
import app.calmevia.com.sensepad.view.NavSenseView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;

import java.io.InputStream;

import kotlin.jvm.functions.Function0;

import okio.Source;

// Runnable that holds one target object and passes it to the call selected by kind.
public final class TargetRunnable implements Runnable {
    /**
     * Values 0 to 25 each name one call, and any other value, negatives included, takes the
     * WorkInitializer branch.
     */
    public final int kind;
    /**
     * The object the chosen call acts on. Its required class differs by kind, from ActionsFragment
     * at kind 0 to WorkInitializer in the default branch.
     */
    public final Object target;

    public TargetRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        Object target = this.target;
        switch (kind) {
            // Kinds 0, 1, 3, 6, 11, 18, 22 and 23 call into the app's own fragments, activities,
            // views, preference and billing classes; the remaining kinds call library code.
            case 0: {
                ActionsFragment.access$updateEmptyState((ActionsFragment) target);
                break;
            }
            case 1: {
                ActivityPickerActivity.loadInstalledActivities((ActivityPickerActivity) target);
                break;
            }
            case 2: {
                AnimationHandler.a((AnimationHandler) target);
                break;
            }
            case 3: {
                BillingManager.refreshPurchases((BillingManager) target);
                break;
            }
            case 4: {
                Carousel.a((Carousel) target);
                break;
            }
            case 5: {
                CarouselLayoutManager.a((CarouselLayoutManager) target);
                break;
            }
            case 6: {
                ChooseActionFragment.access$runLoadActions((ChooseActionFragment) target);
                break;
            }
            case 7: {
                ComponentDialog.b((ComponentDialog) target);
                break;
            }
            case 8: {
                Fragment.a((Fragment) target);
                break;
            }
            case 9: {
                FragmentManager.c((FragmentManager) target);
                break;
            }
            case 10: {
                FullyDrawnReporter.a((FullyDrawnReporter) target);
                break;
            }
            case 11: {
                IconSenseView.access$hideIcon((IconSenseView) target);
                break;
            }
            // Kinds 12, 13 and 14 pass a Lottie source to LottieCompositionFactory as a
            // JsonReader, an okio Source or an InputStream respectively; any value those calls
            // return is dropped.
            case 12: {
                LottieCompositionFactory.m((JsonReader) target);
                break;
            }
            case 13: {
                LottieCompositionFactory.a((Source) target);
                break;
            }
            case 14: {
                LottieCompositionFactory.r((InputStream) target);
                break;
            }
            case 15: {
                LottieTask.a((LottieTask) target);
                break;
            }
            case 16: {
                MaterialButton.a((MaterialButton) target);
                break;
            }
            case 17: {
                MaterialTimePicker.b((MaterialTimePicker) target);
                break;
            }
            case 18: {
                NavSenseView.access$hideView((NavSenseView) target);
                break;
            }
            // Unlike most branches, this calls an instance method on the target directly: the
            // back-callback registration with overlay priority.
            case 19: {
                ((MaterialBackOrchestrator) target).startListeningForBackCallbacksWithPriorityOverlay();
                break;
            }
            case 20: {
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) target);
                break;
            }
            case 21: {
                SearchBar.a((SearchBar) target);
                break;
            }
            case 22: {
                ShortcutActivityPickerActivity.applyShortcutInsets((ShortcutActivityPickerActivity) target);
                break;
            }
            case 23: {
                ShortcutPreference.access$handleAddShortcut((ShortcutPreference) target);
                break;
            }
            case 24: {
                TextInputLayout.a((TextInputLayout) target);
                break;
            }
            // target must be a Kotlin Function0, which is passed to a ViewKt static.
            case 25: {
                ViewKt.a((Function0) target);
                break;
            }
            // Rather than calling the target itself, this passes a new DispatchTask, holding the
            // initializer and kind 22, to b on the initializer's d field.
            default: {
                WorkInitializer initializer = (WorkInitializer) target;
                initializer.d.b(new DispatchTask(initializer, 22));
                break;
            }
        }
    }
}
