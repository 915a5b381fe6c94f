/*
 * Static helpers that each build a message with StringBuilder and throw, so callers can raise an
 * exception in a single call. An instance also serves Gson as an object constructor, picking a
 * factory of the constructor constructor class by its code. It also serves billing as an
 * acknowledge listener that forwards the result to the billing manager.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.Fragment;

import app.calmevia.com.sensepad.billing.BillingManager;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.google.gson.JsonIOException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.ConcurrentModificationException;

public final class ServiceErrorThrower implements AcknowledgePurchaseResponseListener, ObjectConstructor {
    /**
     * Only construct reads it, and the acknowledge callback ignores it.
     */
    public final int arg;

    public ServiceErrorThrower(int i) {
        this.arg = i;
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwAssertionError(Object detailMessage) {
        throw new AssertionError(detailMessage);
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    /**
     * Builds the same text as throwIllegalArgumentLong, the message followed by the number. For
     * example, "size: " and 5 give "size: 5".
     */
    public static void throwIllegalArgumentLongPrefix(String message, long number) {
        throw new IllegalArgumentException(new StringBuilder(message).append(number).toString());
    }

    public static void throwIllegalArgumentLong(String message, long number) {
        throw new IllegalArgumentException(new StringBuilder(message).append(number).toString());
    }

    /**
     * The message comes first in the text even though it is the second parameter. For example,
     * detail 7 and "bad index " give "bad index 7".
     */
    public static void throwIllegalArgumentSuffix(Object detailMessage, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(detailMessage).toString());
    }

    public static void throwJsonIOException(Object obj, String message) {
        // obj.toString() is called directly, so a null obj raises NullPointerException instead of
        // the JsonIOException.
        throw new JsonIOException(new StringBuilder(message).append(obj.toString()).toString());
    }

    public static void throwIllegalArgumentPair(Object arg, String message, Object arg2) {
        // Both arguments are appended after the message with no separator. For example, "range "
        // with 1 and 9 gives "range 19".
        throw new IllegalArgumentException(new StringBuilder(message).append(arg).append(arg2).toString());
    }

    public static void throwIllegalArgumentKey(Object value, String message, Object key) {
        // For value 3, message "Invalid " and key x, the text reads Invalid 3 for key "x".
        throw new IllegalArgumentException(new StringBuilder(message).append(value).append(" for key \"").append(key).append('"').toString());
    }

    public static void throwIllegalStateFragment(Fragment fragment, String message) {
        // A null fragment raises NullPointerException from toString before the
        // IllegalStateException is built.
        throw new IllegalStateException(new StringBuilder(message).append((Object) fragment.toString()).append(" is already attached to a FragmentManager.").toString());
    }

    public static OnBackInvokedDispatcher asOnBackInvokedDispatcher(Object obj) {
        // Unchecked cast, so an object of another type throws ClassCastException.
        return (OnBackInvokedDispatcher) obj;
    }

    public static void throwIllegalArgumentIndex(int capacity, int index, Object detailMessage) {
        // The int constructor of StringBuilder only sets its initial capacity, so capacity adds
        // nothing to the text. For example, capacity 16, detail "index " and index 4 give "index
        // 4".
        throw new IllegalArgumentException(new StringBuilder(capacity).append(detailMessage).append(index).toString());
    }

    public static void throwIllegalArgumentSuffixNumber(int number, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(number).toString());
    }

    @Override
    public Object construct() {
        // Codes 23 to 28 each pick their own factory, and every other code, including values below
        // 23, uses l.
        switch (this.arg) {
            case 23:
                return ConstructorConstructor.p();
            case 24:
                return ConstructorConstructor.c();
            case 25:
                return ConstructorConstructor.j();
            case 26:
                return ConstructorConstructor.a();
            case 27:
                return ConstructorConstructor.h();
            case 28:
                return ConstructorConstructor.b();
            default:
                return ConstructorConstructor.l();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        BillingManager.onPurchaseAcknowledged(billingResult);
    }
}
