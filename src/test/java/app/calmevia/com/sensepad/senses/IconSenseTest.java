/*
 * Tests the floating icon that MainService shows for the ICON sense. A tap launches the saved app,
 * and a drag moves its window to a position that a restarted service restores. With
 * IconSenseSnapToEdges on, the restored position is the edge the icon snapped to. The drag tests
 * build the service with create() only and keep its controller, so they can destroy it and then
 * start a new one to read the new icon's layout params.
 */
package app.calmevia.com.sensepad.senses;

import static app.calmevia.com.sensepad.senses.SenseRig.*;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.enumeration.SenseType;
import app.calmevia.com.sensepad.service.SettingService;
import app.calmevia.com.sensepad.view.IconSenseView;

/** The floating icon. */
@RunWith(RobolectricTestRunner.class)
public class IconSenseTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
        installLauncherApp("com.example.mail", "Mail");
    }

    @Test
    public void aTapOnTheIconLaunchesTheSavedApp() {
        // One saved ICON action; the assertion below expects exactly one icon overlay from it.
        save(launch(SenseType.ICON, GestureType.TAP, "com.example.mail"));
        startMainService();

        List<IconSenseView> icons = overlays(IconSenseView.class);
        assertEquals(1, icons.size());
        long t = SystemClock.uptimeMillis();
        touch(icons.get(0), t, t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icons.get(0), t, t + 40, MotionEvent.ACTION_UP, 10, 10);
        // The wait runs 50 ms past the double tap timeout, so a detector that holds a single tap
        // until a second one is ruled out has decided before the launch is checked.
        idleFor(ViewConfiguration.getDoubleTapTimeout() + 50);

        assertEquals("com.example.mail", startedPackage());
    }

    @Test
    public void aDraggedIconMovesItsWindowAndTheNextStartPutsItWhereItWasLeft() {
        save(launch(SenseType.ICON, GestureType.TAP, "com.example.mail"));
        // Only create() is called, and the controller is kept so this instance can be destroyed
        // before startMainService starts another.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        IconSenseView icon = overlays(IconSenseView.class).get(0);
        WindowManager.LayoutParams before = (WindowManager.LayoutParams) icon.getLayoutParams();
        // Recorded before the drag, which moves 40 px left and 30 px down; so x - 40 and y + 30
        // are expected, both now and after the restart.
        int x = before.x, y = before.y;

        dragLeftAndDown(icon);
        assertEquals(x - 40, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        // The first service is destroyed before the second starts, so the icon read below is a new
        // overlay and its position comes from what was saved.
        service.destroy();
        startMainService();

        WindowManager.LayoutParams after = (WindowManager.LayoutParams) overlays(IconSenseView.class).get(0).getLayoutParams();
        assertEquals(List.of(x - 40, y + 30), List.of(after.x, after.y));
    }

    /** The centred icon dragged left of the middle snaps to the left edge and is saved there. */
    @Test
    public void withSnappingOnTheNextStartPutsTheIconAtTheEdgeItSnappedTo() {
        save(launch(SenseType.ICON, GestureType.TAP, "com.example.mail"));
        // Snapping is switched on before the service is created, so the icon is built with it on.
        SettingService.Companion.getInstance(app()).putBoolean("IconSenseSnapToEdges", true);
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        dragLeftAndDown(overlays(IconSenseView.class).get(0));
        service.destroy();
        startMainService();

        // x 0 is the left edge; y is not checked here.
        assertEquals(0, ((WindowManager.LayoutParams) overlays(IconSenseView.class).get(0).getLayoutParams()).x);
    }

    /** Drags the icon 40 px left and 30 px down, lets go and waits out the snap animation. */
    private static void dragLeftAndDown(IconSenseView icon) {
        // The finger goes from (100, 100) to (60, 130), a move of -40 in x and +30 in y.
        // idleFor(400) after the up lets any snap animation finish before positions are read.
        long t = SystemClock.uptimeMillis();
        touch(icon, t, t, MotionEvent.ACTION_DOWN, 100, 100);
        touch(icon, t, t + 50, MotionEvent.ACTION_MOVE, 60, 130);
        touch(icon, t, t + 100, MotionEvent.ACTION_UP, 60, 130);
        idleFor(400);
    }
}
