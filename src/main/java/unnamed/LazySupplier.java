/*
 * A zero-argument supplier whose result is chosen by kind, covering several unrelated lazy values.
 * Kinds 0, 2, 4 and 5 return the result of a static call. Kind 1 builds a map of
 * CharDirectionality entries keyed by their int field b, and kind 3 builds the object descriptor
 * named "kotlin.Unit". Any other kind calls VoiceCommandOverlayService.applyListeningState.
 */
package unnamed;

import androidx.activity.ImmLeaksCleaner;
import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.ViewModelLazy;
import androidx.savedstate.internal.SavedStateRegistryImpl;

import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;

import java.util.LinkedHashMap;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;
import kotlin.text.StringsKt;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.ObjectSerializer;

public final class LazySupplier implements Function0 {
    public final int kind;

    public LazySupplier(int i) {
        this.kind = i;
    }

    // Builds the "kotlin.Unit" object descriptor lazily.
    public LazySupplier(ObjectSerializer serializer) {
        this.kind = 3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ActivityResultRegistry.a();
            case 1:
                Iterable iterable = CharDirectionality.e;
                // The capacity comes from MapsKt.c applied to CollectionsKt.f(iterable, 10) and is
                // then raised to at least 16; for example, a computed 12 becomes 16 and 20 stays
                // 20.
                int size = MapsKt.c(CollectionsKt.f(iterable, 10));
                if (size < 16) {
                    size = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(size);
                for (Object obj : iterable) {
                    // A later entry with the same b replaces the stored value, but the key keeps
                    // the position where it was first inserted.
                    linkedHashMap.put(Integer.valueOf(((CharDirectionality) obj).b), obj);
                }
                return linkedHashMap;
            case 2:
                return ImmLeaksCleaner.a();
            case 3:
                // Stays null when an error branch is taken and throwIllegalArgument returns
                // instead of throwing.
                SerialDescriptorImpl serialDescriptorImpl = null;
                if (!StringsKt.e("kotlin.Unit")) {
                    StructureKind.CLASS classKind = StructureKind.CLASS.a;
                    StructureKind.OBJECT objectKind = StructureKind.OBJECT.a;
                    if (objectKind == classKind) {
                        Preconditions.throwIllegalArgument("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                    } else {
                        ClassSerialDescriptorBuilder classSerialDescriptorBuilder = new ClassSerialDescriptorBuilder("kotlin.Unit");
                        // Built with no type parameters, from an empty descriptor array and a
                        // fresh builder whose b_2 size gives the element count.
                        serialDescriptorImpl = new SerialDescriptorImpl("kotlin.Unit", objectKind, classSerialDescriptorBuilder.b_2.size(), ArraysKt.x(new SerialDescriptor[0]), classSerialDescriptorBuilder);
                    }
                } else {
                    Preconditions.throwIllegalArgument("Blank serial names are prohibited");
                }
                return serialDescriptorImpl;
            case 4:
                return SavedStateRegistryImpl.b();
            case 5:
                return ViewModelLazy.a();
            default:
                // Every kind above 5, and any negative kind, ends here.
                return VoiceCommandOverlayService.applyListeningState();
        }
    }
}
