package app.calmevia.com.sensepad

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo

import app.calmevia.com.sensepad.util.PermissionUtil

import java.lang.ref.WeakReference

/**
 * Accessibility service that tracks the foreground app, performs global actions
 * and scrolls the current view through the Accessibility API.
 */
class MainAccessibilityService : AccessibilityService() {

  override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    if (event?.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
      val pkg = event.packageName?.toString()
      // Events from this app's own windows are skipped, so its overlays never replace the tracked
      // foreground package.
      if (pkg != null && pkg != this.packageName) {
        foregroundPackage = pkg
      }
    }
  }

  override fun onInterrupt() {
  }

  override fun onServiceConnected() {
    // Held weakly so the companion never keeps a destroyed service alive; callers must handle
    // get() returning null.
    mainAccessibilityService = WeakReference(this)
    isServiceConnected = true
  }

  override fun onDestroy() {
    super.onDestroy()
    isServiceConnected = false
    mainAccessibilityService = null
    foregroundPackage = null
  }
  
  private fun dispatchSwipe(forward: Boolean) {
    val dm = resources.displayMetrics
    val x = dm.widthPixels / 2f
    // Forward swipes upward, which scrolls content down: with a 2000 px tall display the stroke
    // runs from y=1500 to y=500 along the horizontal centre.
    val startY = if (forward) dm.heightPixels * 0.75f else dm.heightPixels * 0.25f
    val endY = if (forward) dm.heightPixels * 0.25f else dm.heightPixels * 0.75f
    val path = Path().apply {
      moveTo(x, startY)
      lineTo(x, endY)
    }
    // Starts immediately and lasts 300 ms.
    val stroke = GestureDescription.StrokeDescription(path, 0, 300)
    val gesture = GestureDescription.Builder().addStroke(stroke).build()
    // No callback, so whether the gesture completed or was cancelled is never observed.
    dispatchGesture(gesture, null, null)
  }

  companion object {
    @Volatile private var mainAccessibilityService: WeakReference<MainAccessibilityService>? = null
    @Volatile private var isServiceConnected: Boolean = false

    /**
     * The package name of the app currently in the foreground, or null if
     * it is not known.
     */
    @Volatile var foregroundPackage: String? = null
      private set

    /**
     * Checks if this service is connected and its instance is still available.
     * @return Returns a boolean value true/false
     */
    @JvmStatic
    fun hasAccessibilityPermission(): Boolean {
      // Both must hold: the flag alone can stay true after the instance has been collected.
      return isServiceConnected && mainAccessibilityService?.get() != null
    }

    /**
     * Performs a specific global action on the device.
     * @param context The context in which the action is performed.
     * @param action The global action to perform.
     */
    @JvmStatic
    fun performAction(context: Context, action: Int) {
      if (PermissionUtil.hasAccessibilityPermission(context, true)) {
        mainAccessibilityService?.get()?.performGlobalAction(action)
      }
    }

    /**
     * Opens the Accessibility settings to allow the user to grant this permission to this app.
     * @param context The App from which it will be called.
     */
    @JvmStatic
    fun requestAccessibilityPermission(context: Context) {
      val panelIntent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
      context.startActivity(panelIntent)
    }

    /**
     * Scroll the currently active scrollable view (if found) or fallback to a gesture scroll.
     * @param context The context in which the action is performed.
     * @param forward true=scroll down, false=scroll up
     */
    @JvmStatic
    fun scrollCurrentView(context: Context, forward: Boolean) {
      if (!PermissionUtil.hasAccessibilityPermission(context, true)) return
      val service = mainAccessibilityService?.get() ?: return
      val action = if (forward) AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
      else AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD
      // First try an accessibility scroll on a scrollable node of another app
      val target = findScrollableTarget(service, action)
      if (target != null) {
        // The caller owns the returned node and must recycle it once the action is done.
        target.performAction(action)
        target.recycle()
      } else {
        // Fallback: gesture swipe
        service.dispatchSwipe(forward)
      }
    }

    private fun findScrollableTarget(service: MainAccessibilityService, action: Int): AccessibilityNodeInfo? {
      val myPackage = service.packageName
      // 1. Try to locate a scrollable node in windows belonging to the target app (not our overlay)
      val windows: List<AccessibilityWindowInfo>? = service.windows
      // Windows whose root is not available are dropped here.
      val candidates = windows?.mapNotNull { it.root } ?: emptyList()
      var target: AccessibilityNodeInfo? = null
      // Only the first matching node across all windows is kept; the remaining windows are still
      // visited so their roots get recycled.
      for (root in candidates) {
        // Skip our own window; every root that is not the result gets recycled
        if (target == null && root.packageName?.toString() != myPackage) {
          target = findFirstScrollableForAction(root, action)
        }
        // The target may be the root itself, which must not be recycled while it is still in use.
        if (target != root) root.recycle()
      }
      if (target != null) return target
      // 2. Fallback to active window (may be our overlay)
      val active = service.rootInActiveWindow ?: return null
      // Returning null here makes the caller fall back to a swipe gesture.
      if (active.packageName?.toString() == myPackage) {
        // Active window is our own (overlay) - skip it entirely
        active.recycle()
        return null
      }
      val fallback = findFirstScrollableForAction(active, action)
      if (fallback != active) active.recycle()
      if (fallback != null) return fallback
      return null
    }

    /** Recursive DFS to find any scrollable node supporting the given action. */
    private fun findFirstScrollableForAction(root: AccessibilityNodeInfo, action: Int): AccessibilityNodeInfo? {
      // Direct match
      if (root.isScrollable && root.actionList.any { it.id == action }) return root
      // Depth-first in child order: the node itself is checked before its children, so the
      // outermost matching container wins.
      for (i in 0 until root.childCount) {
        val child = root.getChild(i) ?: continue
        val found = findFirstScrollableForAction(child, action)
        if (found != null) {
          // Intermediate nodes are recycled, but never the node being returned; the root passed in
          // stays owned by the caller.
          if (found != child) child.recycle()
          return found
        }
        child.recycle()
      }
      return null
    }

  }

}
