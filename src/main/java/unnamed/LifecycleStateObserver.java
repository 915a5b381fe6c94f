package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.internal.SavedStateRegistryImpl;

import kotlinx.coroutines.flow.MutableStateFlow;

// LifecycleEventObserver that holds one state holder and forwards each event to a
// static selected by kind:
//   0      Lifecycle.a(MutableStateFlow, owner, event)
//   other  SavedStateRegistryImpl.a(registry, owner, event)
public final class LifecycleStateObserver implements LifecycleEventObserver {
    public final int kind;
    /**
     * The required type of target depends on kind: MutableStateFlow for 0, SavedStateRegistryImpl
     * for anything else. A mismatch throws ClassCastException on the first event, not in the
     * constructor.
     */
    public final Object target;

    public LifecycleStateObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Object target = this.target;
        switch (kind) {
            case 0:
                Lifecycle.a((MutableStateFlow) target, source, event);
                break;
            default:
                SavedStateRegistryImpl.a((SavedStateRegistryImpl) target, source, event);
                break;
        }
    }
}
