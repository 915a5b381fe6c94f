/*
 * Checks the edge strips MainService shows: each edge with a saved action gets a strip anchored on
 * its side whose double tap launches that edge's app. It also checks that slides change the music
 * volume only along the axis each edge accepts. Strips are told apart by the gravity in their
 * WindowManager.LayoutParams, not by their order in overlays().
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.view.EdgeSenseView;

/** The edge strips. */
@RunWith(RobolectricTestRunner.class)
public class EdgeSenseTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void eachEdgeWithAnActionGetsAStripOnItsSideWhoseDoubleTapLaunchesItsApp() throws Exception {
        // Keyed by the gravity each side's strip should report; it is compared whole with
        // launchedBySide, so a missing strip, an extra one or swapped apps all fail.
        Map<Integer, String> appBySide = new HashMap<>();
        appBySide.put(Gravity.START, "com.example.left");
        appBySide.put(Gravity.END, "com.example.right");
        appBySide.put(Gravity.BOTTOM, "com.example.bottom");
        // Each package is installed with its own name as its label.
        for (String app : appBySide.values()) installLauncherApp(app, app);
        save(launch(SenseType.LEFT_EDGE, GestureType.DOUBLE_TAP, "com.example.left"),
             launch(SenseType.RIGHT_EDGE, GestureType.DOUBLE_TAP, "com.example.right"),
             launch(SenseType.BOTTOM_EDGE, GestureType.DOUBLE_TAP, "com.example.bottom"));

        startMainService();

        Map<Integer, String> launchedBySide = new HashMap<>();
        for (EdgeSenseView strip : overlays(EdgeSenseView.class)) {
            int gravity = ((WindowManager.LayoutParams) strip.getLayoutParams()).gravity;
            // A bottom strip is recognised from the vertical bits alone. Otherwise the mask keeps
            // the relative flag, so a strip placed with START yields Gravity.START, while one
            // placed with plain LEFT would not match the key.
            int side = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? Gravity.BOTTOM
                    : gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            // startedPackage() is read right after each double tap, so each launch is recorded
            // against its strip before the next strip is tapped.
            doubleTap(strip, 3, 3);
            launchedBySide.put(side, startedPackage());
        }
        assertEquals(appBySide, launchedBySide);
    }

    @Test
    public void aSideEdgeChangesTheVolumeOnlyWithVerticalSlidesAndTheBottomEdgeOnlyWithSideways() {
        save(action(SenseType.LEFT_EDGE, GestureType.SLIDE_VERTICAL, ActionType.CHANGE_VOLUME),
             action(SenseType.BOTTOM_EDGE, GestureType.SLIDE_HORIZONTAL, ActionType.CHANGE_VOLUME));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5, one step up gives 6 and one step down returns to 5.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        startMainService();
        EdgeSenseView left = null, bottom = null;
        // Only two strips are expected here, so any strip not anchored at the bottom is taken as
        // the left one.
        for (EdgeSenseView strip : overlays(EdgeSenseView.class)) {
            int gravity = ((WindowManager.LayoutParams) strip.getLayoutParams()).gravity;
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) bottom = strip; else left = strip;
        }

        slide(left, 0, -20);   // up: one step louder
        slide(left, 20, 0);    // sideways on a side edge: nothing
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        slide(bottom, -20, 0); // left: one step quieter
        slide(bottom, 0, -20); // up on the bottom edge: nothing
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** One move of (dx, dy), just past the touch slop: one step of slide. */
    private static void slide(EdgeSenseView strip, float dx, float dy) {
        // All three events share down time t; the move comes 20 ms in and the up 300 ms in, at the
        // moved point. For example, dx 0 and dy -20 move from (100, 100) to (100, 80), an upward
        // slide.
        long t = SystemClock.uptimeMillis();
        touch(strip, t, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(strip, t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(strip, t, t + 300, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
        // Runs the work the gesture posted before the caller reads the volume.
        idle();
    }
}
