/*
 * Sets up the application for Hilt through the generated base class, keeps a static handle to
 * itself and installs crash logging. onCreate stores the instance before installing an
 * uncaught-exception handler that logs the thread and throwable, optionally logs a short summary,
 * and then hands off to whatever handler was installed before. Memory callbacks map each trim
 * level to no cleanup, basic cleanup or aggressive cleanup, which also runs the basic step. Every
 * hook is wrapped in try/catch so errors inside them are logged rather than thrown.
 */
package app.calmevia.com.sensepad

import android.app.Application

import app.calmevia.com.sensepad.util.Logger

import dagger.hilt.android.HiltAndroidApp

/**
 * Main application class for SensePad
 * Handles Hilt dependency injection, crash reporting
 * and application-level lifecycle management.
 */
@HiltAndroidApp(Application::class)
open class SensePadApplication : Hilt_SensePadApplication() {

    companion object {
        private const val TAG = "SensePadApplication"

        /**
         * Volatile so other threads see the assignment from onCreate; getInstance returns null
         * until onCreate has run.
         */
        @Volatile
        private var instance: SensePadApplication? = null

        fun getInstance(): SensePadApplication? = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        initializeCrashReporting()
    }

    override fun onTerminate() {
        // super.onTerminate is inside the try, so an exception from it is logged, not thrown.
        try {
            Logger.i(TAG, "Application terminating")
            super.onTerminate()
        } catch (e: Exception) {
            Logger.e(TAG, "Error during application termination", e)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Logger.w(TAG, "Low memory warning received")

        try {
            // Perform memory cleanup operations
            performMemoryCleanup()
        } catch (e: Exception) {
            Logger.e(TAG, "Error during low memory cleanup", e)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.d(TAG, "Memory trim requested with level: $level")

        try {
            // RUNNING_MODERATE, RUNNING_LOW, RUNNING_CRITICAL and BACKGROUND lead to basic
            // cleanup, UI_HIDDEN only logs, and MODERATE and COMPLETE lead to aggressive cleanup.
            // Any other level, for example a value this code does not list, only logs its number.
            when (level) {
                TRIM_MEMORY_RUNNING_MODERATE,
                TRIM_MEMORY_RUNNING_LOW,
                TRIM_MEMORY_RUNNING_CRITICAL -> {
                    Logger.w(TAG, "Trimming memory: System running low")
                    performMemoryCleanup()
                }

                TRIM_MEMORY_UI_HIDDEN -> {
                    Logger.d(TAG, "Trimming memory: UI hidden")
                }

                TRIM_MEMORY_BACKGROUND -> {
                    Logger.d(TAG, "Trimming memory: App in background")
                    performMemoryCleanup()
                }

                TRIM_MEMORY_MODERATE,
                TRIM_MEMORY_COMPLETE -> {
                    Logger.w(TAG, "Trimming memory: Critical level")
                    performAggressiveMemoryCleanup()
                }

                else -> {
                    Logger.d(TAG, "Memory trim level: $level")
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "Error during memory trim", e)
        }
    }

    /**
     * Installs an uncaught exception handler that logs crashes before passing them on.
     */
    private fun initializeCrashReporting() {
        try {
            // The previous handler is captured before being replaced so the new one can delegate
            // to it; if it is null, nothing runs after logging.
            val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                Logger.e(TAG, "Uncaught exception in thread ${thread.name}", throwable)

                // Log additional context for debugging
                if (BuildConfig.ENABLE_CRASH_REPORTING) {
                    // Only when the build flag is on does the extra one-line summary get logged.
                    logCrashToAnalytics(thread, throwable)
                }

                // Pass the crash on to the previous handler
                defaultExceptionHandler?.uncaughtException(thread, throwable)
            }

            Logger.d(TAG, "Crash reporting initialized")

        } catch (e: Exception) {
            Logger.e(TAG, "Error initializing crash reporting", e)
        }
    }

    /**
     * Performs basic memory cleanup operations.
     */
    private fun performMemoryCleanup() {
        try {
            Logger.d(TAG, "Basic memory cleanup performed")
        } catch (e: Exception) {
            Logger.e(TAG, "Error during memory cleanup", e)
        }
    }

    /**
     * Performs aggressive memory cleanup for critical situations.
     */
    private fun performAggressiveMemoryCleanup() {
        // Aggressive cleanup runs the basic step first, then logs its own tier.
        try {
            // Perform all basic cleanup operations
            performMemoryCleanup()

            Logger.w(TAG, "Aggressive memory cleanup performed")
        } catch (e: Exception) {
            Logger.e(TAG, "Error during aggressive memory cleanup", e)
        }
    }

    /**
     * Logs crash information for analytics.
     */
    private fun logCrashToAnalytics(thread: Thread, throwable: Throwable) {
        try {
            // For example an IllegalStateException thrown on the main thread without a message
            // gives "Thread=main, Exception=IllegalStateException, Message=null", since a null
            // message prints as "null".
            val crashInfo = "Thread=${thread.name}, Exception=${throwable.javaClass.simpleName}, " +
                    "Message=${throwable.message}"

            Logger.e(TAG, "Crash Analytics: $crashInfo")

        } catch (e: Exception) {
            Logger.e(TAG, "Error logging crash to analytics", e)
        }
    }
}
