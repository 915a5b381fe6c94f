/*
 * Robolectric tests for actions that go through the accessibility service or the app's overlays.
 * Each test starts from freshProcess and sets up the accessibility service through the rig. It
 * then saves or performs actions and reads what the shadows recorded: global actions, dispatched
 * gestures, node actions, wake locks and the current overlay views. The screenshot tests control
 * timing by idling the main looper for fixed spans. startMainService creates MainService before a
 * gesture fires, so its overlays exist by then.
 */
package app.calmevia.com.sensepad.actions

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction
import android.view.accessibility.AccessibilityWindowInfo
import app.calmevia.com.sensepad.MainService
import app.calmevia.com.sensepad.actions.ActionRig.accessibilityService
import app.calmevia.com.sensepad.actions.ActionRig.action
import app.calmevia.com.sensepad.actions.ActionRig.app
import app.calmevia.com.sensepad.actions.ActionRig.declaredAccessibilityService
import app.calmevia.com.sensepad.actions.ActionRig.freshProcess
import app.calmevia.com.sensepad.actions.ActionRig.gesture
import app.calmevia.com.sensepad.actions.ActionRig.globalActions
import app.calmevia.com.sensepad.actions.ActionRig.idle
import app.calmevia.com.sensepad.actions.ActionRig.idleFor
import app.calmevia.com.sensepad.actions.ActionRig.overlays
import app.calmevia.com.sensepad.actions.ActionRig.perform
import app.calmevia.com.sensepad.actions.ActionRig.save
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.service.ViewService
import app.calmevia.com.sensepad.view.AppDrawerView
import app.calmevia.com.sensepad.view.IconSenseView
import app.calmevia.com.sensepad.view.PadSenseView
import app.calmevia.com.sensepad.view.SettingDrawerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPowerManager
import org.xmlpull.v1.XmlPullParser

/** Actions served by the accessibility service and the app's own overlays. */
@RunWith(RobolectricTestRunner::class)
class SystemActionTest {

  @Before
  fun setUp() = freshProcess()

  @After
  fun tearDown() = freshProcess()

  @Test
  fun globalActionsAndLockReachTheAccessibilityServiceAndWakeTurnsTheScreenOn() {
    val service = accessibilityService()
    // The assertion below compares the recorded global actions as an ordered list. Each action
    // here must therefore produce exactly one constant, in the same order.
    listOf(ActionType.GO_BACK, ActionType.GO_HOME, ActionType.SHOW_RECENT_APPS, ActionType.EXPAND_NOTIFICATIONS,
        ActionType.EXPAND_QUICK_SETTINGS, ActionType.LOCK_DEVICE).forEach { perform(it) }
    assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME,
        AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
        AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS, AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
        globalActions(service))

    perform(ActionType.WAKE_DEVICE)
    // WAKE_DEVICE is checked through the tag of the latest wake lock the power manager shadow saw,
    // not through the accessibility service.
    assertEquals("SensePad:WakeLockTag", Shadow.extract<ShadowPowerManager.ShadowWakeLock>(ShadowPowerManager.getLatestWakeLock()).tag)
  }

  @Test
  fun theManifestsServiceTracksTheForegroundAppWhichSelectsItsOwnRule() {
    // The system binds it only with this permission, and gives it what its config asks for.
    val declared = declaredAccessibilityService()
    assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, declared.permission)
    // The service's meta-data holds the resource id of its XML config. The loop then skips ahead
    // to the first start tag, the root element whose android-namespace attributes are read below.
    val config = app.resources.getXml(declared.metaData.getInt(AccessibilityService.SERVICE_META_DATA))
    while (config.next() != XmlPullParser.START_TAG) continue
    fun attr(name: String) = config.getAttributeValue("http://schemas.android.com/apk/res/android", name)
    // Integer.decode accepts both hex and decimal. Testing a single bit means other event types or
    // flags set alongside it do not fail the check.
    assertTrue(Integer.decode(attr("accessibilityEventTypes")) and AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED != 0)
    assertTrue(Integer.decode(attr("accessibilityFlags")) and AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS != 0)
    assertEquals(listOf("true", "true"), listOf(attr("canRetrieveWindowContent"), attr("canPerformGestures")))

    val service = accessibilityService()
    // Both mappings use the same sense and gesture. GO_HOME applies to any app, and GO_BACK is
    // limited to the reader package. The recorded global action therefore shows which rule the
    // foreground app selected.
    save(action(ActionType.GO_HOME), action(ActionType.GO_BACK) { packageName = "com.example.reader" })
    fun windowOf(pkg: String) = service.onAccessibilityEvent(
        AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg })

    // Reader in front selects its own rule (BACK). The app's own window leaves the reader as the
    // front app, so BACK again. Mail has no rule of its own and falls back to the general one
    // (HOME).
    windowOf("com.example.reader")
    gesture()
    windowOf(app.packageName) // the app's own overlay does not replace the app in front
    gesture()
    windowOf("com.example.mail")
    gesture()
    assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK,
        AccessibilityService.GLOBAL_ACTION_HOME), globalActions(service))
  }

  @Test
  fun scrollDownScrollsTheFrontAppsListAndScrollUpFallsBackToASwipe() {
    val service = accessibilityService()
    val list = AccessibilityNodeInfo.obtain().apply {
      packageName = "com.example.reader"
      isScrollable = true
      addAction(AccessibilityAction.ACTION_SCROLL_FORWARD)
    }
    val window = AccessibilityWindowInfo.obtain()
    shadowOf(window).setRoot(list)
    shadowOf(service).setWindows(listOf(window))

    // The node offers only forward scrolling. SCROLL_DOWN performs ACTION_SCROLL_FORWARD on it,
    // and no gesture is dispatched.
    perform(ActionType.SCROLL_DOWN)
    assertEquals(listOf(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD), shadowOf(list).performedActions)
    assertTrue(shadowOf(service).gesturesDispatched.isEmpty())

    perform(ActionType.SCROLL_UP) // nothing scrolls backward: a swipe down the screen instead
    assertEquals(1, shadowOf(service).gesturesDispatched.size)
  }

  @Test
  fun screenshotHidesTheOverlaysTakesTheShotThroughAccessibilityAndRestoresThem() {
    val service = accessibilityService()
    save(action(ActionType.TAKE_SCREENSHOT))
    startMainService()
    // The overlay classes are recorded in order, so the end of the test can check that the same
    // views came back in the same order.
    val before = overlays().map { it.javaClass }
    assertTrue(overlays().any { it is IconSenseView })

    // Overlays vanish at once. After 500 ms the screenshot action has been sent and the overlays
    // are still down. After a further 1000 ms they are back.
    gesture()
    assertTrue(overlays().isEmpty())
    idleFor(500)
    assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT), globalActions(service))
    assertTrue(overlays().isEmpty())
    idleFor(1000)
    assertEquals(before, overlays().map { it.javaClass })
  }

  @Test
  fun stoppingTheServiceDuringAScreenshotKeepsTheOverlaysDown() {
    accessibilityService()
    save(action(ActionType.TAKE_SCREENSHOT))
    val main = startMainService()
    gesture()
    // The main service is destroyed while the screenshot is pending. The wait of 2000 ms is longer
    // than the 1500 ms after which the test above sees the overlays return, yet here none come
    // back and the view service reports that it is not running.
    main.destroy()
    idleFor(2000)
    assertTrue(overlays().isEmpty())
    assertFalse(ViewService.getInstance(app).isRunning)
  }

  @Test
  fun padAndDrawerActionsOpenTheirOverlays() {
    // Three mappings that differ in gesture. The pad is checked only after a second of idling. The
    // drawers are checked right after their gestures.
    save(action(ActionType.TOGGLE_GESTURE_PAD),
        action(ActionType.OPEN_APPS_DRAWER, gesture = GestureType.DOUBLE_TAP),
        action(ActionType.OPEN_SETTINGS_DRAWER, gesture = GestureType.LONG_TOUCH))
    gesture()
    idleFor(1000)
    assertTrue(overlays().filterIsInstance<PadSenseView>().single().mIsGesturePadOpened)

    gesture(gesture = GestureType.DOUBLE_TAP)
    assertEquals(View.VISIBLE, overlays().filterIsInstance<AppDrawerView>().single().visibility)
    gesture(gesture = GestureType.LONG_TOUCH)
    assertEquals(View.VISIBLE, overlays().filterIsInstance<SettingDrawerView>().single().visibility)
  }

  /**
   * Creates MainService, delivers one start command (flags 0, start id 1), then idles so the
   * overlays it adds are in place before the caller reads them.
   */
  private fun startMainService(): ServiceController<MainService> =
      Robolectric.buildService(MainService::class.java).create().startCommand(0, 1).also { idle() }
}
