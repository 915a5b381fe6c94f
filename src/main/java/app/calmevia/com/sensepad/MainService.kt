/*
 * Runs as a sticky foreground service that sets up the app's views and carries out voice commands.
 * On creation it takes the shared ViewService, builds a VoiceCommandService and initializes all
 * views. Each start command re-posts the foreground notification, and an intent with
 * ACTION_VOICE_COMMAND and a non-blank transcript is handed to a coroutine on the IO pool. That
 * coroutine's result either shows a message in the voice overlay or hides it. onDestroy cancels
 * pending coroutines and pending screenshot restores before the views are torn down.
 */
package app.calmevia.com.sensepad

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat

import app.calmevia.com.sensepad.service.ViewService
import app.calmevia.com.sensepad.service.VoiceCommandOverlayService
import app.calmevia.com.sensepad.service.VoiceCommandService
import app.calmevia.com.sensepad.util.ActionUtil
import app.calmevia.com.sensepad.util.Logger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * SensePad Service
 * Keeps the app running in the foreground, initializes the Views used by the App
 * and handles voice commands.
 */

class MainService : Service() {

  /**
   * ACTION_VOICE_COMMAND and EXTRA_TRANSCRIPT are public so callers can build the exact intent
   * that onStartCommand matches on.
   */
  companion object {
    private const val CHANNEL_ID = "SensePad1920"
    private const val SERVICE_ID = 1920
    const val ACTION_VOICE_COMMAND = "app.calmevia.com.sensepad.action.VOICE_COMMAND"
    const val EXTRA_TRANSCRIPT = "transcript"
    private const val TAG = "VoiceCommand"
  }

  /**
   * Both are assigned in onCreate, and onDestroy reads viewService, so they rely on onCreate
   * having run first.
   */
  private lateinit var viewService: ViewService
  private lateinit var voiceCommandService: VoiceCommandService
  /**
   * SupervisorJob keeps one failed command from cancelling the scope for later ones, and
   * Dispatchers.IO keeps command work off the main thread.
   */
  private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  /**
   * The service is only started, never bound; returning null refuses binding.
   */
  override fun onBind(intent: Intent?): IBinder? {
    return null
  }

  override fun onCreate() {
    super.onCreate()

    viewService = ViewService.getInstance(baseContext)
    voiceCommandService = VoiceCommandService(applicationContext)
    viewService.initAll()
  }

  override fun onDestroy() {
    super.onDestroy()

    // Cancelled before the views are destroyed, so running commands are asked to stop before the
    // overlay they report to goes away.
    serviceScope.cancel()
    ActionUtil.cancelPendingScreenshotRestore()
    viewService.destroyAll()
    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
  }

  /**
   * startForeground runs on every start, including voice-command starts, so each start request
   * puts the service in the foreground; API 34 and up require a declared type, older versions get
   * 0.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    val notification = getNotification()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      ServiceCompat.startForeground(
        this, SERVICE_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
    } else {
      ServiceCompat.startForeground(
        this, SERVICE_ID, notification, 0)
    }

    // A null intent, as the system delivers when restarting a sticky service, skips this branch.
    if (intent?.action == ACTION_VOICE_COMMAND) {
      val transcript = intent.getStringExtra(EXTRA_TRANSCRIPT)
      if (!transcript.isNullOrBlank()) {
        handleVoiceCommand(transcript)
      }
    }

    return START_STICKY
  }

  /**
   * Creating a channel whose ID already exists does not add a second one, so calling this on every
   * start is harmless.
   */
  private fun getNotification(): Notification {
    val channel =
      NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_NONE)
        .setName(getText(R.string.app_name))
        .build()

    // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for PendingIntents
    // on newer Android versions.
    val notification =
      NotificationCompat.Builder(this, channel.id)
        .setSmallIcon(R.drawable.ic_stat_sense_wave)
        .setSubText(getText(R.string.message_sense_pad_is_running))
        .setOngoing(true)
        .setSilent(true)
        .setChannelId(CHANNEL_ID)
        .setTimeoutAfter(0)
        .setContentIntent(
          PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
          ))

    NotificationManagerCompat.from(this).apply { createNotificationChannel(channel) }

    return notification.build()
  }

  /**
   * An empty result hides the overlay and a non-empty one shows it. Any other exception is logged
   * and replaced by a localized failure message.
   */
  private fun handleVoiceCommand(transcript: String) {
    serviceScope.launch {
      try {
        val message = voiceCommandService.interpretAndExecute(transcript)
        if (message.isNotEmpty()) {
          VoiceCommandOverlayService.showResult(applicationContext, message, true)
        } else {
          VoiceCommandOverlayService.hide(applicationContext)
        }
      } catch (cancellation: CancellationException) {
        // Rethrown so cancellation from onDestroy ends the coroutine instead of being reported as
        // a failed command.
        throw cancellation
      } catch (throwable: Exception) {
        Logger.e(TAG, "Voice command failed", throwable)
        val fallbackMessage = getString(R.string.warning_voice_command_failed)
        VoiceCommandOverlayService.showResult(applicationContext, fallbackMessage, true)
      }
    }
  }

}
