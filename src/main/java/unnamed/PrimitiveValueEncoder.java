/*
 * Writes a single primitive through a Firebase ValueEncoderContext. Kind 0 expects the value to be
 * a String and any other kind a Boolean, and the value is cast and written without conversion.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

// ValueEncoder that writes a String (kind 0) or a Boolean (any other kind) to the
// ValueEncoderContext.
public final class PrimitiveValueEncoder implements ValueEncoder {
    public final int kind;

    public PrimitiveValueEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object value, Object ctx) throws IOException {
        // A value of the wrong type for the kind fails with ClassCastException before anything is
        // written to the context.
        switch (kind) {
            case 0: {
                String text = (String) value;
                ValueEncoderContext context = (ValueEncoderContext) ctx;
                MissingEncoder fallback = JsonDataEncoderBuilder.e;
                context.b(text);
                break;
            }
            default: {
                Boolean flag = (Boolean) value;
                ValueEncoderContext context = (ValueEncoderContext) ctx;
                MissingEncoder fallback = JsonDataEncoderBuilder.e;
                context.c(flag);
                break;
            }
        }
    }
}
