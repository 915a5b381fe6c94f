/*
 * No-argument function that either reports a confirmed or dismissed voice command to the overlay
 * service or builds an enum descriptor from an enum serializer. The code picks the branch and also
 * fixes the meaning of target and arg: the service and command text for 0 and 1, and the
 * serializer and serial name otherwise.
 */
package unnamed;

import app.calmevia.com.sensepad.service.VoiceCommandOverlayService;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class SwitchedFunction implements Function0 {
    public final int kind;
    public final String arg;
    public final Object target;

    /**
     * Arguments come as target, arg, kind, in a different order from the fields.
     */
    public SwitchedFunction(Object target, String arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return VoiceCommandOverlayService.onCommandConfirmed((VoiceCommandOverlayService) target, arg);
            case 1:
                return VoiceCommandOverlayService.onCommandDismissed((VoiceCommandOverlayService) target, arg);
            default:
                // Builds a descriptor that lists the name of every enum constant.
                EnumSerializer<Enum<?>> enumSerializer = (EnumSerializer) target;
                String serialName = arg;
                // The descriptor is sized to the number of constants. For example, a
                // three-constant enum yields size 3 and three calls to i, while an empty array
                // yields size 0 and no calls.
                PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor(serialName, enumSerializer.a.length);
                Enum[] constants = enumSerializer.a;
                for (Enum constant : constants) {
                    enumDescriptor.i(constant.name());
                }
                return enumDescriptor;
        }
    }
}
