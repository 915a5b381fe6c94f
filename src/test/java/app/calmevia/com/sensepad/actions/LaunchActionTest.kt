/*
 * Each test saves an action with its parameters for a tap on the icon sense, taps it through
 * ActionRig.perform, then reads the Intent the app started from the shadow Application.
 * startedInNewTask also requires FLAG_ACTIVITY_NEW_TASK and fails if nothing started. The last two
 * tests cover parameters the app refuses with a warning toast and Intents that no installed app
 * handles.
 */
package app.calmevia.com.sensepad.actions

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.AlarmClock
import android.provider.MediaStore
import android.app.SearchManager
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.actions.ActionRig.app
import app.calmevia.com.sensepad.actions.ActionRig.freshProcess
import app.calmevia.com.sensepad.actions.ActionRig.installActivity
import app.calmevia.com.sensepad.actions.ActionRig.perform
import app.calmevia.com.sensepad.actions.ActionRig.started
import app.calmevia.com.sensepad.actions.ActionRig.startedInNewTask
import app.calmevia.com.sensepad.actions.ActionRig.warning
import app.calmevia.com.sensepad.activity.VoiceCommandActivity
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.model.ContactInfo
import app.calmevia.com.sensepad.model.LaunchApplicationInfo
import app.calmevia.com.sensepad.model.LaunchShortcutInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Actions that start another app's activity. */
@RunWith(RobolectricTestRunner::class)
class LaunchActionTest {

  @Before
  fun setUp() = freshProcess()

  @After
  fun tearDown() = freshProcess()

  @Test
  fun launchActionsStartTheSavedAppShortcutCameraAndVoiceCommand() {
    // An installed launcher activity lets LAUNCH_APP resolve the package name to this component.
    installActivity(ComponentName("com.example.notes", "com.example.notes.Main"),
        IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    perform(ActionType.LAUNCH_APP) { applicationInfo = LaunchApplicationInfo("Notes", "com.example.notes") }
    // This local app is the started Intent and hides ActionRig.app for the rest of the test.
    val app = startedInNewTask()
    assertEquals(ComponentName("com.example.notes", "com.example.notes.Main"), app.component)
    assertTrue(app.hasCategory(Intent.CATEGORY_LAUNCHER))

    // Stored as a URI string; action, target class and extra must survive the round trip.
    val shortcut = Intent("com.example.notes.NEW_NOTE").setClassName("com.example.notes", "com.example.notes.Compose")
        .putExtra("title", "Groceries")
    // Both types read the same activityInfo and must start the same Intent.
    for (type in listOf(ActionType.LAUNCH_SHORTCUT, ActionType.LAUNCH_ACTIVITY)) {
      perform(type) { activityInfo = LaunchShortcutInfo("com.example.notes", "New note", shortcut.toUri(Intent.URI_ALLOW_UNSAFE), null) }
      val started = startedInNewTask()
      assertEquals("com.example.notes.NEW_NOTE", started.action)
      assertEquals("com.example.notes.Compose", started.component!!.className)
      assertEquals("Groceries", started.getStringExtra("title"))
    }

    perform(ActionType.LAUNCH_CAMERA)
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, startedInNewTask().action)

    perform(ActionType.VOICE_COMMAND)
    assertEquals(VoiceCommandActivity::class.java.name, startedInNewTask().component!!.className)
  }

  @Test
  fun parameterActionsStartUrlMapsDialerSearchTimerAndContactIntents() {
    perform(ActionType.OPEN_URL) { actionParam = " example.com/news " }
    startedInNewTask().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://example.com/news", it.dataString) }

    perform(ActionType.OPEN_MAPS_LOCATION) { actionParam = "Eiffel Tower" }
    // Spaces in the place name are encoded as %20 in a geo query at 0,0.
    assertEquals("geo:0,0?q=Eiffel%20Tower", startedInNewTask().dataString)

    perform(ActionType.OPEN_DIALER) { actionParam = "+1 555 0100" }
    // The number is kept as written; ACTION_DIAL opens the dialer without placing a call.
    startedInNewTask().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("+1 555 0100", it.data!!.schemeSpecificPart) }

    perform(ActionType.WEB_SEARCH) { actionParam = "weather" }
    startedInNewTask().let { assertEquals(Intent.ACTION_WEB_SEARCH, it.action); assertEquals("weather", it.getStringExtra(SearchManager.QUERY)) }

    // The parameter is in minutes and trimmed: 15 × 60 = 900 seconds, and the timer is set without
    // showing the clock app's screen.
    perform(ActionType.START_TIMER) { actionParam = " 15 " }
    startedInNewTask().let {
      assertEquals(AlarmClock.ACTION_SET_TIMER, it.action)
      assertEquals(900, it.getIntExtra(AlarmClock.EXTRA_LENGTH, 0))
      assertTrue(it.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false))
    }

    shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
    val ada = ContactInfo("42", "Ada", "+44 20 7946 0000")
    perform(ActionType.SHOW_CONTACT) { contactInfo = ada }
    // The contact's id 42 becomes a contacts content URI; calling only dials the stored number.
    assertEquals("content://com.android.contacts/contacts/42", startedInNewTask().dataString)
    perform(ActionType.CALL_CONTACT) { contactInfo = ada }
    startedInNewTask().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("+44 20 7946 0000", it.data!!.schemeSpecificPart) }
  }

  @Test
  fun emptyOrZeroParametersAreRefusedWithAWarning() {
    perform(ActionType.OPEN_URL) { actionParam = "  " }
    assertEquals(app.getString(R.string.warning_could_not_open_url), warning())
    perform(ActionType.WEB_SEARCH) { actionParam = " " }
    assertEquals(app.getString(R.string.warning_web_search_query_required), warning())
    perform(ActionType.START_TIMER) { actionParam = "0" }
    assertEquals(app.getString(R.string.warning_timer_invalid_duration), warning())
    // None of the three refused actions may have started an activity.
    assertNull(started())
  }

  @Test
  fun anIntentNoAppHandlesFallsBackOrWarns() {
    // checkActivities(true) makes starting an Intent that nothing resolves throw, so the shortcut
    // to an uninstalled package ends in a warning.
    shadowOf(app).checkActivities(true)
    perform(ActionType.LAUNCH_SHORTCUT) {
      activityInfo = LaunchShortcutInfo("com.example.gone", "Gone",
          Intent().setClassName("com.example.gone", "com.example.gone.Main").toUri(Intent.URI_ALLOW_UNSAFE), null)
    }
    assertEquals(app.getString(R.string.warning_could_not_launch_activity), warning())

    // With only a browser installed, a web search opens the search page in it.
    installActivity(ComponentName("com.example.browser", "com.example.browser.Browser"),
        IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
    // The query becomes a search-page URL viewed in the browser, its space encoded as %20.
    perform(ActionType.WEB_SEARCH) { actionParam = "weather today" }
    startedInNewTask().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://www.google.com/search?q=weather%20today", it.dataString) }
  }
}
