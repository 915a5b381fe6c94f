package app.calmevia.com.sensepad.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.calmevia.com.sensepad.TestProcess;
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
        TestProcess.freshProcess();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
