package app.calmevia.com.sensepad.util

import android.os.Handler
import android.os.Looper

import kotlin.jvm.JvmStatic

import unnamed.Preconditions

/**
 * Utility object that wraps [Handler] functionality to simplify delayed post operations
 * on the main thread with validation and preconditions.
 */
object HandlerUtil {

    /**
     * A single handler on the main looper, so every runnable posted here runs on the main thread,
     * whichever thread posts it.
     */
    private val sHandler = Handler(Looper.getMainLooper())

    /**
     * Posts a runnable to be executed after the specified [delayMillis], associating it with the
     * given [token], so it can be canceled later if needed using [token].
     *
     * If the delay is negative, an exception is thrown.
     *
     * @param runnable The task to execute.
     * @param token The token for this task, used for cancellation.
     * @param delayMillis The delay in milliseconds before the task should be executed. Must be >= 0.
     * @throws IllegalArgumentException if the delay is negative.
     */
    @JvmStatic
    fun postDelayed(runnable: Runnable, token: Any?, delayMillis: Long) {
        // A negative delay goes to Preconditions.throwIllegalArgument and is never posted.
        if (delayMillis < 0) {
            Preconditions.throwIllegalArgument("Delay cannot be negative")
        } else {
            // The token lets removeCallbacksAndMessages(token) cancel this post later without
            // holding the runnable.
            sHandler.postDelayed(runnable, token, delayMillis)
        }
    }

    /**
     * Returns whether the current thread is the main thread.
     *
     * @return `true` if on main looper implying on main/UI thread.
     */
    @JvmStatic
    fun isMainThread(): Boolean {
        // A thread without a looper gets null here and so counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * Posts the specified runnable to be run on the UI/main thread.
     * @param runnable the runnable
     */
    @JvmStatic
    fun post(runnable: Runnable) {
        sHandler.post(runnable)
    }

    /**
     * Posts a runnable to be executed after the specified [delayMillis].
     *
     * If the delay is negative, an exception is thrown.
     *
     * @param runnable The task to execute.
     * @param delayMillis The delay in milliseconds before the task should be executed. Must be >= 0.
     * @throws IllegalArgumentException if the delay is negative.
     */
    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        if (delayMillis < 0) {
            Preconditions.throwIllegalArgument("Delay cannot be negative")
        } else {
            sHandler.postDelayed(runnable, delayMillis)
        }
    }

    /**
     * Removes any pending posts of `runnable` from the main handler's message queue.
     *
     * @param runnable The runnable to remove.
     */
    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        // Matches by runnable instance and removes its pending posts whatever token they were
        // given.
        sHandler.removeCallbacks(runnable)
    }

    /**
     * Removes any pending posts of callbacks and sent messages whose token is equal to
     * [token]. If [token] is `null`, then all callbacks and messages will be removed.
     *
     * @param token The token of the callbacks and messages to remove.
     */
    @JvmStatic
    fun removeCallbacksAndMessages(token: Any?) {
        // The handler is shared by every caller, so a null token clears all pending posts made
        // through this object.
        sHandler.removeCallbacksAndMessages(token)
    }
}
