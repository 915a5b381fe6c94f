/*
 * Starts MainService directly and checks that it runs in the foreground with its notification and
 * brings up the pad overlay through ViewService, then that destroying it undoes all of these. The
 * overlay is judged from the views held by the shadow window manager, read through overlays().
 */
package app.calmevia.com.sensepad.start;

import static app.calmevia.com.sensepad.start.StartTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.service.ViewService;
import app.calmevia.com.sensepad.view.PadSenseView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** MainService runs in the foreground and hosts the senses. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshProcess();
    }

    /**
     * The pad lives in the application's window manager, so its presence is read from the views
     * held by ShadowWindowManagerImpl.
     */
    private static List<View> overlays() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void serviceRunsInForegroundWithItsNotificationAndTheOverlays() {
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        // onStartCommand is called with a null intent, flags 0 and start id 1. The same null
        // intent is what a sticky service receives when the system restarts it, and START_STICKY
        // asks for that restart after the process is killed.
        int mode = controller.get().onStartCommand(null, 0, 1);
        assertEquals(Service.START_STICKY, mode);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground id must equal the one the service passes to startForeground.
        assertEquals(1920, shadowOf(controller.get()).getLastForegroundNotificationId());
        // The channel must already exist: since Android 8.0 a notification posted to a channel
        // that was never created is not shown.
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(ViewService.Companion.getInstance(app()).isRunning());
        assertTrue(overlays().stream().anyMatch(v -> v instanceof PadSenseView));

        // destroy() runs onDestroy, which must stop ViewService, remove the pad from the window
        // manager and leave the foreground state.
        controller.destroy();
        assertFalse(ViewService.Companion.getInstance(app()).isRunning());
        assertFalse(overlays().stream().anyMatch(v -> v instanceof PadSenseView));
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }
}
