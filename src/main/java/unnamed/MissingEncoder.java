package unnamed;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

// ObjectEncoder used when no encoder is registered for a type: encoding anything
// with it throws an EncodingException naming the class.
public final class MissingEncoder implements ObjectEncoder {
    public final int kind;

    public MissingEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object object, Object encoderContext) {
        // Both branches throw the same EncodingException, so kind changes nothing observable. A
        // null object throws NullPointerException from getClass() instead.
        switch (kind) {
            case 0: {
                MissingEncoder fallback = JsonDataEncoderBuilder.e;
                throw new EncodingException("Couldn't find encoder for type " + object.getClass().getCanonicalName());
            }
            default:
                throw new EncodingException("Couldn't find encoder for type " + object.getClass().getCanonicalName());
        }
    }
}
