/*
 * Each companion helper packs one voice-command state into a start Intent with a text and an
 * auto-hide flag, so repeated calls reach the one running instance. onStartCommand adds the
 * overlay window on first use, or reuses it, and rewrites the status line, transcript, mic icon
 * and progress bar through the show extension. A result sent with autoHide posts a delayed
 * stopSelf on HandlerUtil, and every later command cancels that post first. onDestroy removes the
 * window and clears binding, so the next command after a stop adds a fresh window.
 */
package app.calmevia.com.sensepad.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.databinding.OverlayVoiceCommandBinding
import app.calmevia.com.sensepad.util.HandlerUtil

/**
 * Shows the state of a voice command (listening, recognized, processing, result) in a small
 * overlay window. The companion calls may come from any thread: they only send Intents, and the
 * window is changed in onStartCommand on the main thread. hide() stops the service, which removes
 * the window.
 */
class VoiceCommandOverlayService : Service() {

  companion object {
    private const val ACTION_LISTENING = "app.calmevia.com.sensepad.action.VOICE_OVERLAY_LISTENING"
    private const val ACTION_PARTIAL = "app.calmevia.com.sensepad.action.VOICE_OVERLAY_PARTIAL"
    private const val ACTION_RECOGNIZED = "app.calmevia.com.sensepad.action.VOICE_OVERLAY_RECOGNIZED"
    private const val ACTION_PROCESSING = "app.calmevia.com.sensepad.action.VOICE_OVERLAY_PROCESSING"
    private const val ACTION_RESULT = "app.calmevia.com.sensepad.action.VOICE_OVERLAY_RESULT"
    private const val EXTRA_TEXT = "text"
    private const val EXTRA_AUTO_HIDE = "autoHide"
    /**
     * Milliseconds a result stays visible before hideRunnable stops the service; only used when
     * showResult passes autoHide = true.
     */
    private const val AUTO_HIDE_DELAY = 3000L

    /**
     * Empty text leaves the transcript line hidden, because show sets it to GONE when the
     * transcript is empty.
     */
    fun showListening(context: Context) = send(context, ACTION_LISTENING, "")

    fun updatePartialResult(context: Context, text: String) = send(context, ACTION_PARTIAL, text)

    fun showRecognized(context: Context, transcript: String) = send(context, ACTION_RECOGNIZED, transcript)

    fun showProcessing(context: Context, transcript: String) = send(context, ACTION_PROCESSING, transcript)

    fun showResult(context: Context, message: String, autoHide: Boolean) =
      send(context, ACTION_RESULT, message, autoHide)

    fun hide(context: Context) {
      context.stopService(Intent(context, VoiceCommandOverlayService::class.java))
    }

    /**
     * autoHide defaults to false, so only showResult can ask for the delayed hide.
     */
    private fun send(context: Context, action: String, text: String, autoHide: Boolean = false) {
      context.startService(Intent(context, VoiceCommandOverlayService::class.java)
        .setAction(action)
        .putExtra(EXTRA_TEXT, text)
        .putExtra(EXTRA_AUTO_HIDE, autoHide))
    }
  }

  /**
   * Non-null only while the window is attached: it is set after addView succeeds and cleared in
   * onDestroy.
   */
  private var binding: OverlayVoiceCommandBinding? = null
  /**
   * One Runnable instance for the whole service, so removeCallbacks cancels exactly the post made
   * earlier.
   */
  private val hideRunnable = Runnable { stopSelf() }

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // A new state cancels a pending auto-hide of the previous result.
    HandlerUtil.removeCallbacks(hideRunnable)
    val text = intent?.getStringExtra(EXTRA_TEXT).orEmpty()
    // If the window cannot be added, the service stops itself and returns before touching any
    // view.
    val overlay = binding ?: addOverlay() ?: run { stopSelf(); return START_NOT_STICKY }
    // A null or unknown action falls to else and stops the service; onDestroy then removes a
    // window that may have just been added.
    when (intent?.action) {
      ACTION_LISTENING, ACTION_PARTIAL -> overlay.show(getString(R.string.voice_status_listening), text, micIcon = true)
      ACTION_RECOGNIZED -> overlay.show(getString(R.string.voice_status_recognized), text, micIcon = true)
      ACTION_PROCESSING -> overlay.show(getString(R.string.voice_status_processing), text, progressBar = true)
      // The result replaces the status line; the transcript it answers stays below it.
      ACTION_RESULT -> {
        // When this result is the first command, the window is new and its transcript empty, so
        // the transcript line stays hidden.
        overlay.show(text, overlay.voiceTranscriptText.text.toString())
        if (intent?.getBooleanExtra(EXTRA_AUTO_HIDE, false) == true) HandlerUtil.postDelayed(hideRunnable, AUTO_HIDE_DELAY)
      }
      else -> stopSelf()
    }
    return START_NOT_STICKY
  }

  /**
   * Every visibility is set on each call, so nothing from the previous state carries over:
   * processing after listening hides the mic and shows the progress bar.
   */
  private fun OverlayVoiceCommandBinding.show(
    status: String, transcript: String, micIcon: Boolean = false, progressBar: Boolean = false
  ) {
    voiceStatusText.text = status
    voiceTranscriptText.text = transcript
    voiceTranscriptText.visibility = if (transcript.isEmpty()) View.GONE else View.VISIBLE
    voiceMicIcon.visibility = if (micIcon) View.VISIBLE else View.GONE
    voiceProgressBar.visibility = if (progressBar) View.VISIBLE else View.GONE
  }

  /** Adds the overlay window; without the draw-over-other-apps permission nothing is shown. */
  private fun addOverlay(): OverlayVoiceCommandBinding? {
    val newBinding = OverlayVoiceCommandBinding.inflate(LayoutInflater.from(ContextThemeWrapper(this, R.style.ActivityTheme)))
    // NOT_FOCUSABLE and NOT_TOUCHABLE let keys and touches pass through to whatever is underneath
    // the overlay.
    val layoutParams = WindowManager.LayoutParams(
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
      PixelFormat.TRANSLUCENT
    ).apply {
      gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
      // 96 dp above the bottom edge, converted to pixels: at density 2.0 that is 192 px.
      y = (96 * resources.displayMetrics.density).toInt()
    }
    // addView throws when the overlay cannot be shown, such as without the permission; binding
    // then stays null and null is returned.
    return try {
      (getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(newBinding.root, layoutParams)
      newBinding.also { binding = it }
    } catch (e: Exception) {
      null
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    HandlerUtil.removeCallbacks(hideRunnable)
    binding?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it.root) }
    binding = null
  }
}
