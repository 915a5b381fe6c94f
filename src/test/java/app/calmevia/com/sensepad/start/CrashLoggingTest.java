package app.calmevia.com.sensepad.start;

import static app.calmevia.com.sensepad.start.StartTestSupport.app;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** An uncaught exception is logged and passed on to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CrashLoggingTest {

    @Test
    public void uncaughtExceptionIsLoggedAndPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        try {
            // A known handler in place when the application starts, so its hand-over can be seen.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
            app().onCreate();
            RuntimeException crash = new RuntimeException("boom");
            Thread thread = new Thread(() -> { throw crash; }, "worker");
            thread.start();
            thread.join();

            assertSame(crash, passedOn.get());
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l ->
                    l.tag.equals("SensePad_SensePadApplication") && l.msg.contains("thread worker") && l.throwable == crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
