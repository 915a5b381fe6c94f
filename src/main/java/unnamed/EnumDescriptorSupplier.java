/*
 * Lazily builds one object-kind serial descriptor for each enum entry and returns them as an
 * array. For each index below count it joins serialName, a dot and the entry name at
 * descriptor.e[index]. It passes that name through StringsKt.e and then wraps a fresh
 * ClassSerialDescriptorBuilder for it in a SerialDescriptorImpl that has no type parameters.
 */
package unnamed;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumDescriptor;

public final class EnumDescriptorSupplier implements Function0 {
    public final EnumDescriptor descriptor;
    public final String serialName;
    /**
     * Sets the array length and the loop bound; zero gives an empty array, and descriptor.e needs
     * at least this many names or the loop throws ArrayIndexOutOfBoundsException.
     */
    public final int count;

    public EnumDescriptorSupplier(int i, String str, EnumDescriptor enumDescriptor) {
        this.count = i;
        this.serialName = str;
        this.descriptor = enumDescriptor;
    }

    @Override
    public final Object invoke() {
        int i = this.count;
        SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[i];
        int i2 = 0;
        while (true) {
            boolean z = i2 < i;
            EnumDescriptor enumDescriptor = this.descriptor;
            String str = this.serialName;
            if (!z) {
                return serialDescriptorArr;
            }
            // Example: serialName "Color" and entry "RED" give "Color.RED".
            String str2 = str + '.' + enumDescriptor.e[i2];
            SerialDescriptor[] serialDescriptorArr2 = new SerialDescriptor[0];
            if (!StringsKt.e(str2)) {
                StructureKind.CLASS classKind = StructureKind.CLASS.a;
                StructureKind.OBJECT objectKind = StructureKind.OBJECT.a;
                if (objectKind == classKind) {
                    Preconditions.throwIllegalArgument("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead");
                    // If throwIllegalArgument returns instead of throwing, invoke yields null
                    // rather than a partly filled array.
                    return null;
                }
                ClassSerialDescriptorBuilder classSerialDescriptorBuilder = new ClassSerialDescriptorBuilder(str2);
                // The element count is read from the new builder's b_2 size, and the descriptor
                // fills slot i2 before the index advances.
                serialDescriptorArr[i2] = new SerialDescriptorImpl(str2, objectKind, classSerialDescriptorBuilder.b_2.size(), ArraysKt.x(serialDescriptorArr2), classSerialDescriptorBuilder);
                i2++;
            } else {
                Preconditions.throwIllegalArgument("Blank serial names are prohibited");
                // Same null outcome as the kind check above, taken when StringsKt.e rejects the
                // joined name.
                return null;
            }
        }
    }
}
