/*
 * Packs three coroutine callbacks into one Function3, chosen by kind, and every branch returns
 * Unit.INSTANCE. Kind 0 passes the Throwable argument to an ItemClickListener. Kind 1 calls d() on
 * a SemaphoreAndMutexImpl. Any other kind sets MutexImpl field g to null through its static
 * updater and then calls a(null) on the mutex.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

public final class CoroutineCallbackInvoker implements Function3 {
 public final int kind;
 public final Object target;

 public CoroutineCallbackInvoker(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

 @Override
 public final Object invoke(Object p1, Object p2, Object p3) {
    int kind = this.kind;
    Unit unitValue = Unit.INSTANCE;
    Object target = this.target;
    switch (kind) {
     case 0: { ItemClickListener listener = (ItemClickListener)target; Throwable cause = (Throwable)p1; CoroutineContext context = (CoroutineContext)p3; AtomicIntegerFieldUpdater updater = CancellableContinuationImpl.g; listener.invoke(cause); return unitValue; }
     // The second argument is cast to Unit, so it must be Unit or null or the branch throws
     // ClassCastException before d() is reached.
     case 1: { SemaphoreAndMutexImpl impl = (SemaphoreAndMutexImpl)target; Throwable cause = (Throwable)p1; Unit unit = (Unit)p2; CoroutineContext context = (CoroutineContext)p3; AtomicReferenceFieldUpdater updater = SemaphoreAndMutexImpl.b; impl.d(); return unitValue; }
     // The clear of field g happens before a(null) is called on the same mutex, and both steps act
     // on the stored target alone.
     default: { MutexImpl impl = (MutexImpl)target; Throwable cause = (Throwable)p1; Unit unit = (Unit)p2; CoroutineContext context = (CoroutineContext)p3; MutexImpl.g.set(impl, null); impl.a(null); return unitValue; }
    }}

 /**
  * Fixes kind 2, the MutexImpl branch. The owner argument is accepted but not stored, so only the
  * mutex is used when invoke runs.
  */
 public CoroutineCallbackInvoker(MutexImpl mutex, MutexImpl.CancellableContinuationWithOwner owner) {
    this(mutex, 2);
  }
}
