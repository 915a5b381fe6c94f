package app.calmevia.com.sensepad.util

import android.app.Activity

import app.calmevia.com.sensepad.service.SettingService

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Helper responsible for preparing and driving the in-app review flow.
 */
object ReviewPrompt {

    private const val TAG = "ReviewPrompt"
    /**
     * The flow starts on the fourth counted launch. Counts 1, 2 and 3 return early.
     */
    private const val LAUNCHES_BEFORE_PROMPT = 4

    private const val KEY_QUALIFIED_LAUNCHES = "ReviewQualifiedLaunches"
    private const val KEY_REVIEW_REQUESTED = "ReviewRequested"

    /**
     * Evaluates whether the current launch qualifies before starting the review flow.
     */
    fun maybeRequest(activity: Activity, settingService: SettingService) {
        // Once the flag is set, the launch counter also stops changing.
        val alreadyRequested = settingService.getBoolean(KEY_REVIEW_REQUESTED, false)
        if (alreadyRequested) return

        // The count is stored before the threshold test, so every qualifying call is counted even
        // when it returns early.
        val launches = settingService.getInt(KEY_QUALIFIED_LAUNCHES, 0) + 1
        settingService.putInt(KEY_QUALIFIED_LAUNCHES, launches)

        if (launches < LAUNCHES_BEFORE_PROMPT) return

        // Eligible now; latch immediately to prevent repeated prompts.
        settingService.putBoolean(KEY_REVIEW_REQUESTED, true)

        // Start the Play In-App Review flow; log and skip if unavailable
        try {
            // The manager is built from the application context. The activity is passed only when
            // the flow is launched.
            val applicationContext = activity.applicationContext ?: activity
            val reviewManager = ReviewManagerFactory.create(applicationContext)
            // The try covers only starting the request. An asynchronous failure arrives in
            // handleReviewTask instead.
            reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                handleReviewTask(reviewManager, activity, task)
            }
        } catch (exception: Exception) {
            Logger.e(TAG, "Failed to request in-app review", exception)
        }
    }

    private fun handleReviewTask(reviewManager: ReviewManager, activity: Activity, task: Task<*>) {
        // The requested flag is already set, so a failed request is not retried on later launches.
        if (task.isSuccessful) {
            // Fire and forget; dialog may be shown by Play services if policy allows.
            reviewManager.launchReviewFlow(activity, task.result as ReviewInfo)
        } else {
            val throwable = task.exception
            Logger.w(TAG, "Review flow request failed: ${throwable?.message}")
        }
    }
}
