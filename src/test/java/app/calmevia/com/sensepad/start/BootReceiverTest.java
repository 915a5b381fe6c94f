/*
 * Checks that the boot and package-replaced broadcasts restart SensePad only when the saved switch
 * is on and the overlay permission is granted. Each broadcast goes to the receivers declared in
 * the manifest, and serviceStartedBy returns the class of the service they started, or null. That
 * lets each combination be checked with a single assertion.
 */
package app.calmevia.com.sensepad.start;

import static app.calmevia.com.sensepad.start.StartTestSupport.app;
import static app.calmevia.com.sensepad.start.StartTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.preference.PreferenceManager;
import app.calmevia.com.sensepad.MainService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** SensePad comes back after boot and after its own update. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshProcess();
    }

    /** The system's broadcast, delivered to the receivers of the manifest. */
    private static String serviceStartedBy(String action) {
        // The broadcast is sent through the application, and idling runs the manifest receivers
        // that take it before the start queue is read.
        app().sendBroadcast(new Intent(action));
        idle();
        Intent started = shadowOf(app()).getNextStartedService();
        // An empty queue gives null rather than a NullPointerException, so "nothing started" can
        // be asserted directly.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static void switchSaved(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("SensePadServiceSwitch", on).commit();
    }

    @Test
    public void bootStartsTheServiceWhenSwitchedOnAndAllowed() {
        switchSaved(true);
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(MainService.class.getName(), serviceStartedBy(Intent.ACTION_BOOT_COMPLETED));
        // The second broadcast can be checked on its own because getNextStartedService removed the
        // first start from the queue.
        assertEquals(MainService.class.getName(), serviceStartedBy(Intent.ACTION_MY_PACKAGE_REPLACED));
    }

    @Test
    public void bootLeavesTheServiceOffWhenSwitchedOffOrNotAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        // No saved value at all counts as off, even with the permission granted.
        assertNull(serviceStartedBy(Intent.ACTION_BOOT_COMPLETED));
        switchSaved(false);
        assertNull(serviceStartedBy(Intent.ACTION_BOOT_COMPLETED));

        switchSaved(true);
        ShadowSettings.setCanDrawOverlays(false);
        // The switch is saved on here, so permission alone decides that nothing starts.
        assertNull(serviceStartedBy(Intent.ACTION_BOOT_COMPLETED));
    }
}
