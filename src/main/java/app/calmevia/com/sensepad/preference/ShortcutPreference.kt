/*
 * Turns a settings row into a button that asks the launcher to pin a home-screen shortcut that
 * opens ToggleGesturePadActivity. A click first runs the parent class's click handling, then posts
 * the shortcut request through HandlerUtil so the work runs later on that handler rather than
 * inside the click. The request is built only when the launcher reports pin support; otherwise the
 * click does nothing more. Every request uses the same fixed id, icon and label.
 */
package app.calmevia.com.sensepad.preference

import android.content.Context
import android.content.Intent
import android.util.AttributeSet

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.preference.Preference

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.activity.ToggleGesturePadActivity
import app.calmevia.com.sensepad.util.HandlerUtil

class ShortcutPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    /** ---------------------------------------------------------------------------------------------
     * PRIVATE INSTANCE METHODS
     * --------------------------------------------------------------------------------------------- */
    private fun addToggleGesturePadShortcut() {
        // Runs after onClick has returned; context here is the preference's own context.
        HandlerUtil.post {
            // requestPinShortcut returns false on launchers without pin support, so building the
            // shortcut is skipped for them.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                // A shortcut intent must carry an action, so ACTION_VIEW is set and the class name
                // points it straight at this app's activity.
                val addIntent =
                    Intent(Intent.ACTION_VIEW).apply {
                        setClassName(
                            context,
                            ToggleGesturePadActivity::class.java.name
                        )
                    }
                // Because SHORTCUT_ID is fixed, a repeated request refers to the same shortcut id
                // instead of creating a new one.
                val shortcut: ShortcutInfoCompat =
                    ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                        .setIcon(
                            IconCompat.createWithResource(
                                context,
                                R.drawable.ic_gesture
                            )
                        )
                        .setShortLabel(context.getText(R.string.TOGGLE_GESTURE_PAD))
                        .setIntent(addIntent)
                        .build()
                // With a null callback the app is not told whether the user accepted the pin
                // prompt.
                ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
            }
        }
    }

    /** ---------------------------------------------------------------------------------------------
     * OVERRIDDEN PREFERENCE METHODS
     * --------------------------------------------------------------------------------------------- */
    override fun onClick() {
        // Calling super first keeps whatever the parent class does on click before the shortcut
        // request is posted.
        super.onClick()
        addToggleGesturePadShortcut()
    }

    /** ----------------------------------------------------------------------------------------
     * COMPANION OBJECT
     * ---------------------------------------------------------------------------------------- */
    companion object {
        /**
         * Identifier for Toggle Gesture Pad shortcut.
         */
        private const val SHORTCUT_ID: String = "toggleGesturePad"
    }
}
