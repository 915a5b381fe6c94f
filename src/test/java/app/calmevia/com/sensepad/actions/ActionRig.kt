package app.calmevia.com.sensepad.actions

import android.accessibilityservice.AccessibilityService
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.calmevia.com.sensepad.MainAccessibilityService
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.TestProcess
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.GestureDirection
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.service.GestureActionService
import app.calmevia.com.sensepad.service.ViewService
import app.calmevia.com.sensepad.util.ActionUtil
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowToast

/** Shared setup of the action tests: a fresh process, a saved gesture action, the gesture itself. */
internal object ActionRig {

  val app: Application get() = RuntimeEnvironment.getApplication()

  /**
   * Robolectric keeps static fields between tests: clear the app's process-wide state as a new
   * process would start (before each test, and after it so that no connected accessibility
   * service leaks into other tests), and grant the overlay permission the user gives.
   */
  fun freshProcess() {
    TestProcess.freshProcess()
    ShadowSettings.setCanDrawOverlays(true)
  }

  /** The accessibility service the manifest declares, as the system finds it. */
  fun declaredAccessibilityService(): ServiceInfo =
      app.packageManager.queryIntentServices(Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.packageName),
          PackageManager.GET_META_DATA).single().serviceInfo

  /** The root accessibility service as the system creates it; connected once the user enables it. */
  fun accessibilityService(connected: Boolean = true): MainAccessibilityService {
    val declared = declaredAccessibilityService()
    if (declared.name != MainAccessibilityService::class.java.name) throw AssertionError("manifest declares ${declared.name}")
    val service = Robolectric.buildService(MainAccessibilityService::class.java).create().get()
    if (connected) {
      MainAccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(service)
    }
    return service
  }

  /** Global actions the service performed, read from its Robolectric shadow. */
  fun globalActions(service: MainAccessibilityService): List<Int> = shadowOf(service).globalActionsPerformed

  fun action(type: ActionType, sense: SenseType = SenseType.ICON, gesture: GestureType = GestureType.TAP,
             setUp: GestureAction.() -> Unit = {}): GestureAction =
      GestureAction(sense, gesture).apply { actionType = type; setUp() }

  /** Saves the actions as the app's picker does; the next lookup reads them back from preferences. */
  fun save(vararg actions: GestureAction) {
    GestureActionService(app).saveGestureActions(actions.toList())
    GestureActionService(app).invalidateCache()
  }

  /** The sense's overlay reports the gesture, as its listener in ViewService does. */
  fun gesture(sense: SenseType = SenseType.ICON, gesture: GestureType = GestureType.TAP,
              direction: GestureDirection = GestureDirection.NONE, vibrate: Boolean = false) {
    ViewService.getInstance(app).performAction(sense, gesture, direction, vibrate)
    idle()
  }

  /** Saves [type] for a tap on the icon sense and taps it. */
  fun perform(type: ActionType, setUp: GestureAction.() -> Unit = {}) {
    save(action(type, setUp = setUp))
    gesture()
  }

  fun started(): Intent? = shadowOf(app).nextStartedActivity

  /** The next started activity; the app starts them from a service, so each needs a new task. */
  fun startedInNewTask(): Intent {
    val intent = started() ?: throw AssertionError("no activity started")
    if (intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK == 0) throw AssertionError("no FLAG_ACTIVITY_NEW_TASK: $intent")
    return intent
  }

  /** Overlay windows the app has added. */
  fun overlays(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

  /** Text of the latest plain toast (warnings). */
  fun warning(): String? = ShadowToast.getTextOfLatestToast()

  /** Message of the action's icon toast (feedback), or null if none was shown. */
  fun feedback(): String? = ActionUtil.toast?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()

  /** Installs a package with one activity answering [filter]. */
  fun installActivity(component: ComponentName, filter: IntentFilter) {
    val pm = shadowOf(app.packageManager)
    pm.installPackage(PackageInfo().apply {
      packageName = component.packageName
      applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
    })
    pm.addActivityIfNotPresent(component)
    pm.addIntentFilterForActivity(component, filter)
  }

  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
