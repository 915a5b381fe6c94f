/*
 * Works as a screenless trampoline whose branch depends on the intent action.
 * ACTION_CREATE_SHORTCUT hands the launcher a home-screen shortcut, and ACTION_VIEW, which that
 * shortcut sends back to this same class, toggles the gesture pad overlay. Every path finishes at
 * once.
 */
package app.calmevia.com.sensepad.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.util.PermissionUtil
import app.calmevia.com.sensepad.view.PadSenseView

class ToggleGesturePadActivity : AppCompatActivity() {

  companion object {
    private const val SHORTCUT_ID = "toggleGesturePad"
  }

  private fun setupShortcut() {
    // The shortcut targets this activity by class name with ACTION_VIEW, so tapping it takes the
    // toggle branch of onCreate.
    val shortcutIntent = Intent(Intent.ACTION_VIEW).apply {
      setClassName(baseContext, this@ToggleGesturePadActivity.javaClass.name)
    }

    val shortcutInfo = ShortcutInfoCompat.Builder(baseContext, SHORTCUT_ID)
      .setIcon(IconCompat.createWithResource(baseContext, R.drawable.ic_gesture))
      .setShortLabel(getText(R.string.TOGGLE_GESTURE_PAD))
      .setIntent(shortcutIntent)
      .build()

    val returnIntent = ShortcutManagerCompat.createShortcutResultIntent(this, shortcutInfo)
    // The result is set before onCreate calls finish, so the launcher receives the shortcut.
    setResult(RESULT_OK, returnIntent)
  }

  private fun toggleGesturePad() {
    baseContext.also { baseContext ->
      val hasPermission = PermissionUtil.hasDrawOverOtherAppsPermission(baseContext, true)
      if (hasPermission) {
        // init runs on every toggle, just before toggleGesturePad.
        PadSenseView.init(baseContext)
        PadSenseView.toggleGesturePad()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Any other action finishes without doing anything.
    when (intent.action) {
      Intent.ACTION_CREATE_SHORTCUT -> setupShortcut()
      Intent.ACTION_VIEW -> toggleGesturePad()
    }

    finish()
  }
}
