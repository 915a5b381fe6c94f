/*
 * Supplies, on demand, one part of a plugin-generated serial descriptor, picked by kind. Kind 0
 * returns child serializers and kind 1 returns descriptors of the type-parameter serializers. Any
 * other kind returns PluginGeneratedSerialDescriptorKt.a applied to the descriptor and the
 * SerialDescriptor array held behind its field j.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.Platform_commonKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptorKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

public final class SerialDescriptorProvider implements Function0 {
 public final int kind;
 public final PluginGeneratedSerialDescriptor descriptor;

 public SerialDescriptorProvider(PluginGeneratedSerialDescriptor descriptor, int kind) {
    this.kind = kind;
    this.descriptor = descriptor;
  }

 @Override
 public final Object invoke() {
    int kind = this.kind;
    PluginGeneratedSerialDescriptor descriptor = this.descriptor;
    switch (kind) {
     // A missing generated serializer and a null array both fall back to
     // PluginHelperInterfacesKt.a, so a null array is not returned from this branch.
     case 0: { GeneratedSerializer generated = descriptor.b; KSerializer[] serializers = generated != null ? generated.childSerializers() : null; return serializers != null ? serializers : PluginHelperInterfacesKt.a; }
     // For example, two type-parameter serializers give a two-element list of their descriptors.
     // With no generated serializer or a null array, the list stays null and that null is passed
     // to Platform_commonKt.b.
     case 1: { GeneratedSerializer generated = descriptor.b; KSerializer[] serializers = generated != null ? generated.typeParametersSerializers() : null; ArrayList list = null; if (serializers != null) { list = new ArrayList(serializers.length); for (KSerializer serializer : serializers) { list.add(serializer.getDescriptor()); } } return Platform_commonKt.b(list); }
     // Reading field j happens on each call, and its value is cast to SerialDescriptor[] before
     // being passed along.
     default: return PluginGeneratedSerialDescriptorKt.a(descriptor, (SerialDescriptor[])descriptor.j.getValue());
    }}
}
