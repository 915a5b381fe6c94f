/*
 * Forwards messages to android.util.Log at debug, info, warning and error levels, prefixing every
 * tag with SensePad_ so all entries share one filterable tag family; for example, tag "Main"
 * becomes "SensePad_Main".
 */
package app.calmevia.com.sensepad.util

import android.util.Log

import kotlin.jvm.JvmStatic

object Logger {

    private const val TAG_PREFIX = "SensePad_"

    /**
     * Set this to true only during development/debugging.
     * This must be set to false in production builds.
     */
    private const val DEBUG_ENABLED = false

    @JvmStatic
    fun d(tag: String, message: String) {
        // DEBUG_ENABLED is a compile-time false constant, so d emits nothing, while the info,
        // warning and error calls always reach Log.
        if (DEBUG_ENABLED) {
            Log.d("$TAG_PREFIX$tag", message)
        }
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i("$TAG_PREFIX$tag", message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w("$TAG_PREFIX$tag", message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e("$TAG_PREFIX$tag", message)
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable) {
        Log.e("$TAG_PREFIX$tag", message, throwable)
    }

    @JvmStatic
    fun w(tag: String, message: String, throwable: Throwable) {
        Log.w("$TAG_PREFIX$tag", message, throwable)
    }
}
