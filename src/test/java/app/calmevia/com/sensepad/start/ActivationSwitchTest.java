/*
 * Exercises the main screen's activation switch against the overlay permission, the saved
 * "SensePadServiceSwitch" preference and the start or stop of MainService. Each test starts from a
 * fresh process and marks the start guide completed, so MainActivity shows the switch, and
 * ShadowSettings.setCanDrawOverlays chooses the path taken. Service starts and stops are read from
 * the shadow Application's queues. Disclosures are answered through answerYes, which checks the
 * latest AlertDialog's message before pressing its positive button.
 */
package app.calmevia.com.sensepad.start;

import static app.calmevia.com.sensepad.start.StartTestSupport.app;
import static app.calmevia.com.sensepad.start.StartTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import app.calmevia.com.sensepad.MainActivity;
import app.calmevia.com.sensepad.MainService;
import app.calmevia.com.sensepad.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** The activation switch turns SensePad on and off. */
@RunWith(RobolectricTestRunner.class)
public class ActivationSwitchTest {

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshProcess();
        // The start guide is done, so the main screen is what the user sees.
        prefs().edit().putBoolean("StartGuideCompleted", true).commit();
    }

    /**
     * Reads the default shared preferences of the application, the same store the switch is
     * expected to write.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /**
     * Each call builds a new MainActivity through its whole lifecycle, so a launch also runs
     * whatever the activity does on start with the saved switch, which the last test relies on.
     */
    private static CompoundButton launchSwitch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.findViewById(R.id.activation_switch);
    }

    private static void answerYes(String expectedMessage) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared before the click, so an unexpected dialog fails the test instead
        // of being confirmed.
        assertEquals(expectedMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work run, such as starting a settings page, before the
        // caller reads the started-activity queue.
        idle();
    }

    @Test
    public void switchStartsAndStopsMainServiceAndSavesTheSetting() {
        ShadowSettings.setCanDrawOverlays(true);
        CompoundButton toggle = launchSwitch();
        toggle.performClick();
        idle();
        // The first click turns the switch on: the value is saved as true and MainService is the
        // next started service.
        assertTrue(prefs().getBoolean("SensePadServiceSwitch", false));
        assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        toggle.performClick();
        idle();
        // The default passed here is true, so this assert passes only when false was actually
        // saved, not when the key is simply missing.
        assertFalse(prefs().getBoolean("SensePadServiceSwitch", true));
        assertEquals(MainService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void missingPermissionsAreAskedForThroughTheirDisclosures() {
        CompoundButton toggle = launchSwitch();
        toggle.performClick();
        idle();
        // No overlay permission: the switch stays off, nothing is saved or started, the disclosure leads to its settings page.
        assertFalse(toggle.isChecked());
        // contains is used instead of getBoolean, because a default value could not tell an
        // unsaved key from a saved false.
        assertFalse(prefs().contains("SensePadServiceSwitch"));
        assertNull(shadowOf(app()).getNextStartedService());
        answerYes(app().getString(R.string.message_overlay_disclosure));
        Intent overlay = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app().getPackageName(), overlay.getDataString());

        // Granted: the service starts, and the missing accessibility service is asked for next.
        ShadowSettings.setCanDrawOverlays(true);
        // The same switch is clicked again after permission is granted, without a relaunch.
        toggle.performClick();
        idle();
        assertTrue(toggle.isChecked());
        // This disclosure comes after the switch has turned on, so accepting it leads to the
        // accessibility settings rather than back to the overlay page.
        answerYes(app().getString(R.string.message_accessibility_warning));
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void savedSwitchComesBackOnLaunchOnlyWhileTheOverlayPermissionHolds() {
        prefs().edit().putBoolean("SensePadServiceSwitch", true).commit();
        // With the saved value true but no overlay permission, the launch shows the switch off and
        // starts nothing.
        assertFalse(launchSwitch().isChecked());
        assertNull(shadowOf(app()).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // A second launch with the same saved value and the permission now granted restores the
        // switch and starts the service.
        assertTrue(launchSwitch().isChecked());
        assertEquals(MainService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
