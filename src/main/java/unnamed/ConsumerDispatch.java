/*
 * Adapts java.util.function.Consumer to one of three receivers held in target: an androidx
 * Consumer that takes a Location, or a GestureCallback that ViewService invokes on its nav path or
 * its icon path.
 */
package unnamed;

import android.location.Location;

import app.calmevia.com.sensepad.service.ViewService;

import java.util.function.Consumer;

// java.util.function.Consumer holding one object; kind selects where the accepted
// value is forwarded.
public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object t) {
        Object target = this.target;
        // Kind 0 casts the value to Location, so a value of another type fails with
        // ClassCastException. Kind 1 goes to the nav path and every other kind to the icon path.
        switch (kind) {
            case 0:
                ((androidx.core.util.Consumer) target).accept((Location) t);
                break;
            case 1:
                ViewService.invokeNavCallback((GestureCallback) target, t);
                break;
            default:
                ViewService.invokeIconCallback((GestureCallback) target, t);
                break;
        }
    }
}
