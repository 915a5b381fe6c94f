/*
 * Stores and looks up the user's bindings between gestures and actions. They are saved as one
 * array under a single settings key and cached in a companion field that every instance shares.
 * Reads go through getSavedGestureActions, which fills the cache on its first call;
 * saveGestureActions replaces both the cache and the stored value, and invalidateCache makes the
 * next read go back to settings. Lookups by sense and gesture type prefer a binding for the given
 * package and fall back to a global one with a null package. The class also lists which built-in
 * gestures are still free and which action types can be chosen, in a fixed relevance order.
 */
package app.calmevia.com.sensepad.service

import android.content.Context

import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.model.Action
import app.calmevia.com.sensepad.model.GestureAction

class GestureActionService(
    private val context: Context,
    private val settingsManager: SettingService = SettingService.getInstance(context)
) {

  /**
   * Returns the first saved binding with this name; nothing here checks that names are unique.
   */
  fun getSavedGestureAction(gestureName: String): GestureAction? =
      this.getSavedGestureActions().find { it.gestureName == gestureName }

  @JvmOverloads
  fun getSavedGestureAction(
      senseType: SenseType,
      gestureType: GestureType,
      forPackage: String? = null
  ): GestureAction? {
    val actionsForType =
        getSavedGestureActions().filter {
          it.senseType == senseType && it.gestureType == gestureType
        }

    // When a package is given, a binding for that package wins and the global binding is the
    // fallback. Without a package, only global bindings match, so a binding for one package never
    // answers a lookup with no package.
    return if (forPackage != null) {
      actionsForType.find { it.packageName == forPackage }
          ?: actionsForType.find { it.packageName == null }
    } else {
      actionsForType.find { it.packageName == null }
    }
  }

  private fun getDefaultGestureActions(): List<GestureAction> =
      SenseType.entries.flatMap { senseType ->
        senseType.gestureTypes.map { gestureType -> GestureAction(senseType, gestureType) }
      }

  fun getAvailableGestureActions(): List<GestureAction> {
    val savedGestureActions = getSavedGestureActions()

    // A default pair stays available if it is a custom gesture, or if no global binding exists yet
    // for its sense and gesture type. Bindings tied to a package do not make a pair unavailable.
    return getDefaultGestureActions().filter { action ->
      action.gestureType == GestureType.CUSTOM_GESTURE ||
          !savedGestureActions.any {
            it.packageName == null &&
                it.senseType == action.senseType &&
                it.gestureType == action.gestureType
          }
    }
  }

  /**
   * Only action types that pass their permission check are offered. They are sorted first by
   * position in ACTION_RELEVANCE_ORDER and then by localized title, so types missing from that
   * list come last, in title order.
   */
  fun getDefaultActions(): List<Action> =
      ActionType.entries
          .filter { it.hasRequiredPermission(context) }
          .sortedWith(
              compareBy<ActionType>({ getActionRelevanceKey(it) }, { getActionTitleKey(it) }))
          .map(::Action)

  private fun getActionTitleKey(actionType: ActionType): String =
      actionType.getTitle(context)

  fun getSavedGestureActions(): List<GestureAction> {
    // The cached list is returned as is until it is saved over or invalidated, even if settings
    // change by another path.
    cachedGestureActions?.let { return it }

    return settingsManager.getObject(
            SAVED_GESTURE_ACTIONS_KEY,
            Array<GestureAction>::class.java,
            emptyArray<GestureAction>())
        .toList()
        .filter { it.actionType != null && it.gestureType != null }
        .also { cachedGestureActions = it }
  }

  fun hasAny(senseType: SenseType): Boolean =
      getSavedGestureActions().any { it.senseType == senseType }

  fun invalidateCache() {
    cachedGestureActions = null
  }

  fun saveGestureActions(gestureActions: List<GestureAction>) {
    // The cache gets the filtered list but storage gets the full one. Incomplete entries therefore
    // stay in settings, but every read hides them.
    cachedGestureActions = gestureActions.filter { it.actionType != null && it.gestureType != null }
    settingsManager.putObject(SAVED_GESTURE_ACTIONS_KEY, gestureActions)
  }

  companion object {
    private const val SAVED_GESTURE_ACTIONS_KEY = "gestureActions"

    @Volatile private var cachedGestureActions: List<GestureAction>? = null

    private val ACTION_RELEVANCE_ORDER =
        listOf(
            ActionType.TOGGLE_GESTURE_PAD,
            ActionType.VOICE_COMMAND,
            ActionType.GO_BACK,
            ActionType.GO_HOME,
            ActionType.SHOW_RECENT_APPS,
            ActionType.SCROLL_UP,
            ActionType.SCROLL_DOWN,
            ActionType.EXPAND_NOTIFICATIONS,
            ActionType.EXPAND_QUICK_SETTINGS,
            ActionType.OPEN_APPS_DRAWER,
            ActionType.OPEN_SETTINGS_DRAWER,
            ActionType.LAUNCH_APP,
            ActionType.LAUNCH_ACTIVITY,
            ActionType.LAUNCH_SHORTCUT,
            ActionType.CALL_CONTACT,
            ActionType.SHOW_CONTACT,
            ActionType.OPEN_DIALER,
            ActionType.OPEN_URL,
            ActionType.WEB_SEARCH,
            ActionType.OPEN_MAPS_LOCATION,
            ActionType.PLAY_PAUSE_MEDIA,
            ActionType.NEXT_MEDIA,
            ActionType.PREVIOUS_MEDIA,
            ActionType.CHANGE_VOLUME,
            ActionType.VOLUME_UP,
            ActionType.VOLUME_DOWN,
            ActionType.MUTE_VOLUME,
            ActionType.TOGGLE_RINGER_MODE,
            ActionType.TOGGLE_DO_NOT_DISTURB,
            ActionType.CHANGE_BRIGHTNESS,
            ActionType.BRIGHTNESS_UP,
            ActionType.BRIGHTNESS_DOWN,
            ActionType.LAUNCH_CAMERA,
            ActionType.TAKE_SCREENSHOT,
            ActionType.TOGGLE_FLASHLIGHT,
            ActionType.LOCK_DEVICE,
            ActionType.WAKE_DEVICE,
            ActionType.TOGGLE_WIFI,
            ActionType.TOGGLE_BLUETOOTH,
            ActionType.TOGGLE_AUTO_ROTATION,
            ActionType.START_TIMER)

    private val ACTION_RELEVANCE_INDEX =
        ACTION_RELEVANCE_ORDER.withIndex().associate { it.value to it.index }

    private fun getActionRelevanceKey(actionType: ActionType): Int =
        ACTION_RELEVANCE_INDEX[actionType] ?: Int.MAX_VALUE
  }
}
