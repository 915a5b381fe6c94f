/*
 * A one-argument function whose mapping is chosen by kind, with each case applying one conversion
 * or lookup to its argument. The cases cover animator helpers, coroutine-context element filters,
 * creation extras, formatting of action types and bytes, saved-state configuration, and serializer
 * lookup by KClass. Each case casts the argument to its own type, so a mismatched argument throws
 * ClassCastException.
 */
package unnamed;

import android.animation.Animator;
import android.content.res.Resources;

import androidx.activity.SystemBarStyle;
import androidx.activity.result.ActivityResultRegistry;
import androidx.core.animation.AnimatorKt;
import androidx.lifecycle.viewmodel.CreationExtrasKt;
import androidx.lifecycle.viewmodel.MutableCreationExtras;
import androidx.savedstate.serialization.SavedStateConfigurationKt;
import androidx.savedstate.serialization.SavedStateConfiguration_androidKt;

import app.calmevia.com.sensepad.activity.NfcDispatchActivity;
import app.calmevia.com.sensepad.activity.NfcTagRecordActivity;
import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.service.GestureActionService;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.PolymorphicSerializer;
import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.SerializersKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.SerializerCache;

public final class ReflectiveMapper implements Function1 {
    public final int kind;

    public ReflectiveMapper(Object obj, int i) {
        this.kind = i;
    }

    public ReflectiveMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Object result = null;
        switch (this.kind) {
            case 0:
                return AnimatorKt.b((Animator) obj);
            case 1:
                return AnimatorKt.a((Animator) obj);
            case 2:
                CoroutineContext.Element element = (CoroutineContext.Element) obj;
                // Returns the element only when it is a CoroutineDispatcher and null otherwise, so
                // it works as a filtering cast.
                if (element instanceof CoroutineDispatcher) {
                    return (CoroutineDispatcher) element;
                }
                return null;
            case 3:
                return CreationExtrasKt.a((MutableCreationExtras) obj);
            case 4:
                CoroutineContext.Element element2 = (CoroutineContext.Element) obj;
                // The same filtering as kind 2, narrowed to ExecutorCoroutineDispatcher.
                if (element2 instanceof ExecutorCoroutineDispatcher) {
                    return (ExecutorCoroutineDispatcher) element2;
                }
                return null;
            case 5:
                // Identity mapping: the argument comes back unchanged.
                return obj;
            case 6:
                return GestureActionService.getActionRelevanceKey((ActionType) obj);
            case 7:
                // Kinds 7 and 8 each turn a boxed Byte into text through a different activity
                // helper.
                return NfcDispatchActivity.formatByteHex((Byte) obj);
            case 8:
                return NfcTagRecordActivity.byteToHex((Byte) obj);
            case 9:
                return SavedStateConfigurationKt.a((List) obj);
            case 10:
                return SavedStateConfiguration_androidKt.a((List) obj);
            case 11:
                // Ignores the argument and returns ActivityResultRegistry.a(), the same call
                // LazySupplier makes for kind 0.
                return ActivityResultRegistry.a();
            case 12:
                KClass kClass = (KClass) obj;
                SerializerCache cache = SerializersCacheKt.a;
                KSerializer serializer = SerializersKt.b(kClass);
                // When no serializer is found for the class, an interface falls back to a
                // PolymorphicSerializer and any other class yields null.
                if (serializer == null) {
                    if (JvmClassMappingKt.a(kClass).isInterface()) {
                        return new PolymorphicSerializer(kClass);
                    }
                    return null;
                }
                return serializer;
            case 13:
                KClass kClass2 = (KClass) obj;
                SerializerCache cache2 = SerializersCacheKt.a;
                KSerializer serializer2 = SerializersKt.b(kClass2);
                if (serializer2 == null) {
                    if (JvmClassMappingKt.a(kClass2).isInterface()) {
                        serializer2 = new PolymorphicSerializer(kClass2);
                    } else {
                        serializer2 = null;
                    }
                }
                // Kind 13 repeats the kind 12 lookup and then wraps a found serializer with
                // BuiltinSerializersKt.a; a missing serializer gives null.
                if (serializer2 != null) {
                    result = BuiltinSerializersKt.a(serializer2);
                }
                return result;
            case 14:
                return ((SystemBarStyle.Companion) null).b((Resources) obj);
            case 15:
                return ((SystemBarStyle.Companion) null).c((Resources) obj);
            case 16:
                return ((SystemBarStyle.Companion) null).a((Resources) obj);
            default:
                // Every kind above 16, and any negative kind, ignores the argument and returns the
                // constant "*".
                return "*";
        }
    }
}
