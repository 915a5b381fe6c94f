package app.calmevia.com.sensepad.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.calmevia.com.sensepad.service.SettingService;
import app.calmevia.com.sensepad.service.ViewService;
import app.calmevia.com.sensepad.view.PadSenseView;
import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

/** Shared setup for the start tests. */
final class StartTestSupport {
    private StartTestSupport() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The sandbox keeps static singletons between tests while each test gets a new application:
     * clear them so they are built again on this test's application, as in a new process.
     */
    static void freshProcess() throws Exception {
        clear(SettingService.class, "instance");
        clear(ViewService.class, "sViewService");
        clear(PadSenseView.class, "sPadSenseView");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
