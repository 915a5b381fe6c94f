/*
 * Consumer that passes each string it accepts to one of two static intent sanitizer methods.
 */
package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Consumer;

public final class StringConsumer implements Consumer {
    public final int arg;

    public StringConsumer(int kind) {
        this.arg = kind;
    }

    @Override
    public final void accept(Object obj) {
        // Code 0 calls a and any other code calls b. Input that is not a string throws
        // ClassCastException.
        switch (this.arg) {
            case 0:
                IntentSanitizer.a((String) obj);
                return;
            default:
                IntentSanitizer.b((String) obj);
                return;
        }
    }
}
