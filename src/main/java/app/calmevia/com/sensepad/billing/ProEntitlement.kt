/*
 * Decides pro access from two settings: the purchase flag written after a confirmed purchase, and
 * a one-time seven-day trial whose start time and consumed flag are stored together. Access is
 * active while either one holds.
 */
package app.calmevia.com.sensepad.billing

import android.content.Context
import android.text.format.DateUtils

import app.calmevia.com.sensepad.service.SettingService

object ProEntitlement {

    private const val TRIAL_STARTED_AT = "ProTrialStartedAt"
    private const val TRIAL_CONSUMED = "ProTrialConsumed"

    val TRIAL_DURATION_MS: Long = 7 * DateUtils.DAY_IN_MILLIS

    fun canStartTrial(context: Context): Boolean {
        return !isPurchased(context) && !isTrialConsumed(context)
    }

    fun isActive(context: Context): Boolean {
        return isPurchased(context) || isTrialActive(context)
    }

    fun isPurchased(context: Context): Boolean {
        return SettingService.getInstance(context)
            .getBoolean("ProVersionActivated", false)
    }

    fun isTrialActive(context: Context): Boolean {
        return trialMillisRemaining(context) > 0L
    }

    fun isTrialConsumed(context: Context): Boolean {
        return SettingService.getInstance(context).getBoolean(TRIAL_CONSUMED, false)
    }

    /**
     * Both values are written together, so the consumed flag blocks any second trial, even after
     * the first one expires.
     */
    fun startTrial(context: Context): Boolean {
        if (!canStartTrial(context)) {
            return false
        }

        SettingService.getInstance(context).run {
            putLong(TRIAL_STARTED_AT, System.currentTimeMillis())
            putBoolean(TRIAL_CONSUMED, true)
        }
        return true
    }

    fun trialDaysRemaining(context: Context): Int {
        val remainingMillis = trialMillisRemaining(context)
        if (remainingMillis <= 0L) return 0
        // Partial days round up: 1 ms left gives 1, exactly one day gives 1, and one day plus 1 ms
        // gives 2.
        return ((remainingMillis - 1L) / DateUtils.DAY_IN_MILLIS).toInt() + 1
    }

    fun trialMillisRemaining(context: Context): Long {
        val startedAt = SettingService.getInstance(context).getLong(TRIAL_STARTED_AT, 0L)
        if (startedAt <= 0L) return 0L

        val elapsed = System.currentTimeMillis() - startedAt
        // A start later than now, as after the device clock is set back, gives no time left rather
        // than more than seven days.
        if (elapsed < 0L) return 0L

        val remaining = TRIAL_DURATION_MS - elapsed
        return if (remaining < 0L) 0L else remaining
    }
}
