/*
 * Tests the settings screen's permissions page. One test walks the five permission rows using
 * parallel arrays of key, title, expected intent action, intent data and runtime permission. For
 * each row it clicks the row and the positive button of its dialog, then checks the intent
 * started. For the two runtime permissions it also checks the request and dismisses it. The other
 * test checks that a granted permission's row is disabled with a granted summary, while a missing
 * one stays enabled.
 */
package app.calmevia.com.sensepad.settings;

import static app.calmevia.com.sensepad.settings.SettingsHost.clickRow;
import static app.calmevia.com.sensepad.settings.SettingsHost.latestDialog;
import static app.calmevia.com.sensepad.settings.SettingsHost.openSettings;
import static app.calmevia.com.sensepad.settings.SettingsHost.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.pm.PackageManager;
import android.os.Process;
import android.content.Intent;
import android.provider.Settings;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.SettingsActivity;
import app.calmevia.com.sensepad.preference.PermissionDialogPreference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionsSettingsTest {

    /**
     * The package URI string expected as intent data for the overlay and write-settings screens.
     */
    private static final String PACKAGE = "package:app.calmevia.com.sensepad";

    /**
     * Runs both before and after each test, so every test starts and ends without stale
     * singletons.
     */
    @Before
    @After
    public void forgetSingletons() throws Exception {
        SettingsHost.forgetSingletons();
    }

    /**
     * clickRow replaces the shown fragment, so shown is read again to get the permissions page.
     */
    private static PreferenceFragmentCompat openPermissions(SettingsActivity settings) {
        clickRow(shown(settings), "PermissionsScreen");
        return shown(settings);
    }

    /**
     * The screen lists the five permissions; each row's disclosure dialog asks for its
     * permission in the right system screen or through the runtime request.
     */
    @Test
    public void eachPermissionRowRequestsItsPermission() {
        // Robolectric lets every app write system settings; here the user has not allowed it yet.
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Denies write-settings to the app so its row stays open to request.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "app.calmevia.com.sensepad", AppOpsManager.MODE_ERRORED);
        SettingsActivity settings = openSettings();
        PreferenceFragmentCompat screen = openPermissions(settings);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ShadowActivity activity = shadowOf(settings);
        // The five arrays line up: index i describes one row.
        String[] rows = {"PermissionDrawOverOtherApps", "PermissionAccessibility", "PermissionWriteSettings",
                "PermissionBluetoothConnect", "PermissionReadContact"};
        int[] titles = {R.string.title_permission_draw_over_other_apps, R.string.title_permission_accessibility,
                R.string.title_permission_write_settings, R.string.title_permission_bluetooth_connect,
                R.string.title_permission_read_contact};
        String[] screens = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                Settings.ACTION_MANAGE_WRITE_SETTINGS, PackageManager.ACTION_REQUEST_PERMISSIONS,
                PackageManager.ACTION_REQUEST_PERMISSIONS};
        // The accessibility screen and runtime requests carry no package URI.
        String[] data = {PACKAGE, null, PACKAGE, null, null};
        String[] runtime = {null, null, null, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_CONTACTS};
        // The page must hold exactly these five rows.
        assertEquals(rows.length, screen.getPreferenceScreen().getPreferenceCount());

        for (int i = 0; i < rows.length; i++) {
            Preference row = screen.findPreference(rows[i]);
            assertEquals(settings.getString(titles[i]), row.getTitle().toString());
            clickRow(screen, rows[i]);
            // The dialog's positive button is a view in its own layout, found by id rather than
            // through the AlertDialog button API.
            latestDialog().findViewById(R.id.dialog_positive_button).performClick();
            SettingsHost.idle();

            // A runtime permission request also appears as a started activity, with
            // ACTION_REQUEST_PERMISSIONS.
            Intent opened = app.getNextStartedActivity();
            // The row key is the message, so a failure names the row.
            assertEquals(rows[i], screens[i], opened.getAction());
            assertEquals(rows[i], data[i], opened.getDataString());
            if (runtime[i] != null) {
                assertArrayEquals(rows[i], new String[] {runtime[i]},
                        activity.getLastRequestedPermission().requestedPermissions);
                // The user dismisses the system's permission dialog, which ends the request.
                activity.receiveResult(opened, Activity.RESULT_CANCELED, null);
            }
        }
    }

    /** A granted permission disables its row and says so; a missing one stays open to request. */
    @Test
    public void grantedPermissionRowIsDisabledAndMissingOneIsNot() {
        // Only the overlay permission is granted; contacts stay missing.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsActivity settings = openSettings();
        PreferenceFragmentCompat screen = openPermissions(settings);

        Preference overlay = screen.findPreference(PermissionDialogPreference.KEY_DRAW_OVER_OTHER_APPS);
        assertFalse(overlay.isEnabled());
        assertEquals(settings.getString(R.string.summary_required_permission_granted), overlay.getSummary().toString());
        Preference contacts = screen.findPreference(PermissionDialogPreference.KEY_READ_CONTACT);
        assertTrue(contacts.isEnabled());
        assertEquals(settings.getString(R.string.summary_permission_read_contact), contacts.getSummary().toString());
    }
}
