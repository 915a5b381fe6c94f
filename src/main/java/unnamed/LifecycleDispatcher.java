/*
 * A lifecycle observer that forwards every state change, together with two captured objects, to
 * one of three static handlers chosen by kind. Kind 0 passes an OnBackPressedDispatcher host and a
 * ComponentActivity subject to ComponentActivity.f. Kind 1 passes a LifecycleController and a Job
 * to LifecycleController.a, and any other kind passes a MenuHostHelper and a MenuProvider to
 * MenuHostHelper.b. The received owner and event follow the two captured objects unchanged.
 */
package unnamed;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleController;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.Job;

public final class LifecycleDispatcher implements LifecycleEventObserver {
    public final Object host;
    public final Object subject;
    public final int kind;

    /**
     * host is cast as the first handler argument and subject as the second, so passing them in the
     * wrong order throws ClassCastException.
     */
    public LifecycleDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.host = obj;
        this.subject = obj2;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        int i = this.kind;
        Object obj = this.subject;
        Object obj2 = this.host;
        switch (i) {
            case 0:
                ComponentActivity.f((OnBackPressedDispatcher) obj2, (ComponentActivity) obj, lifecycleOwner, event);
                return;
            case 1:
                LifecycleController.a((LifecycleController) obj2, (Job) obj, lifecycleOwner, event);
                return;
            default:
                MenuHostHelper.b((MenuHostHelper) obj2, (MenuProvider) obj, lifecycleOwner, event);
                return;
        }
    }
}
