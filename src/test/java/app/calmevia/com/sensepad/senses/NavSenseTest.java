/*
 * Checks that a saved NAV action yields a single bar overlay, and that dragging up on the bar
 * launches the app saved for SWIPE_UP.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.view.NavSenseView;

/** The bar above the navigation area. */
@RunWith(RobolectricTestRunner.class)
public class NavSenseTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
        installLauncherApp("com.example.music", "Music");
    }

    @Test
    public void draggingTheBarUpLaunchesTheAppSavedForSwipeUp() {
        save(launch(SenseType.NAV, GestureType.SWIPE_UP, "com.example.music"));
        startMainService();

        List<NavSenseView> bars = overlays(NavSenseView.class);
        assertEquals(1, bars.size());
        NavSenseView bar = bars.get(0);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, moves up 12 px and then 18 px more, 30 px in all over 60
        // ms, keeping x at 16; the up comes at the last move's point.
        touch(bar, t, t, MotionEvent.ACTION_DOWN, 16, 100);
        touch(bar, t, t + 20, MotionEvent.ACTION_MOVE, 16, 88);
        touch(bar, t, t + 40, MotionEvent.ACTION_MOVE, 16, 70);
        touch(bar, t, t + 60, MotionEvent.ACTION_UP, 16, 70);
        // Gives work posted by the gesture 400 ms of simulated time before the started package is
        // checked.
        idleFor(400);

        assertEquals("com.example.music", startedPackage());
    }
}
