/*
 * Robolectric test that runs five actions with the access each one needs withheld. It checks them
 * one after another in a single test. After each action it compares the rig's warning with the
 * string resource for that access. It also checks that the state the action would change is as it
 * was before. freshProcess runs before and after the test, so no earlier state carries into it.
 */
package app.calmevia.com.sensepad.actions

import android.app.AppOpsManager
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.os.Process
import android.provider.Settings
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.actions.ActionRig.accessibilityService
import app.calmevia.com.sensepad.actions.ActionRig.app
import app.calmevia.com.sensepad.actions.ActionRig.freshProcess
import app.calmevia.com.sensepad.actions.ActionRig.globalActions
import app.calmevia.com.sensepad.actions.ActionRig.perform
import app.calmevia.com.sensepad.actions.ActionRig.started
import app.calmevia.com.sensepad.actions.ActionRig.warning
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.model.ContactInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An action whose access the user has not given reports that instead of running. */
@RunWith(RobolectricTestRunner::class)
class PermissionActionTest {

  @Before
  fun setUp() = freshProcess()

  @After
  fun tearDown() = freshProcess()

  @Test
  fun eachMissingAccessIsReportedAndNothingRuns() {
    // The service exists but is not connected, so GO_HOME must not reach it. An empty list of
    // recorded global actions shows that nothing ran.
    val service = accessibilityService(connected = false)
    perform(ActionType.GO_HOME)
    assertEquals(app.getString(R.string.warning_accessibility_permission_not_granted), warning())
    assertTrue(globalActions(service).isEmpty())

    // The app-ops shadow denies write-settings access for this uid and package. Brightness is
    // preset to 100, so a value still at 100 afterwards shows the action did not change it.
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
    Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 100)
    perform(ActionType.BRIGHTNESS_UP)
    assertEquals(app.getString(R.string.warning_write_settings_permission_not_granted), warning())
    assertEquals(100, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))

    // No Bluetooth connect permission is granted here, so the adapter must still be off
    // afterwards.
    perform(ActionType.TOGGLE_BLUETOOTH)
    assertEquals(app.getString(R.string.warning_bluetooth_connect_permission_not_granted), warning())
    assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled)

    val notifications = app.getSystemService(NotificationManager::class.java)
    perform(ActionType.TOGGLE_DO_NOT_DISTURB)
    assertEquals(app.getString(R.string.warning_dnd_permission_not_granted), warning())
    // An interruption filter still at ALL shows the toggle did not switch do-not-disturb on.
    assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.currentInterruptionFilter)

    // The block fills in the action's contact before it runs. With contacts access missing,
    // started() is null, meaning no activity was launched.
    perform(ActionType.SHOW_CONTACT) { contactInfo = ContactInfo("42", "Ada", "+44 20 7946 0000") }
    assertEquals(app.getString(R.string.warning_read_contacts_permission_not_granted), warning())
    assertNull(started())
  }
}
