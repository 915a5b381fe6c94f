/*
 * Owns one BillingManager for the given activity and sends purchase updates to the caller's
 * listener or, when none is given, to a listener that only logs the count. It serves that manager
 * through BillingProvider until destroy() has run, and any access after that throws.
 */
package app.calmevia.com.sensepad.billing

import android.app.Activity
import android.util.Log

import com.android.billingclient.api.Purchase

/**
 * Central billing handler that manages the BillingManager lifecycle
 */
class BillingHandler(
    activity: Activity,
    billingUpdatesListener: BillingManager.BillingUpdatesListener? = null
) : BillingProvider {

    internal val billingManager: BillingManager
    internal var isDestroyed = false

    companion object {
        private const val TAG = "BillingHandler"
    }

    init {
        try {
            // Any exception while the manager is built is logged and rethrown as a
            // RuntimeException, so no handler exists without a manager.
            billingManager = if (billingUpdatesListener != null) {
                BillingManager(activity = activity, billingUpdatesListener = billingUpdatesListener)
            } else {
                BillingManager(
                    activity = activity,
                    billingUpdatesListener = object : BillingManager.BillingUpdatesListener {
                        override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                            Log.d(TAG, "Billing updates received: ${purchases?.size ?: 0} purchases")
                        }
                    }
                )
            }

            Log.d(TAG, "BillingHandler initialized successfully")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize BillingHandler", e)
            throw RuntimeException("Failed to initialize billing", e)
        }
    }

    /**
     * Explicitly destroy the billing client and resources
     */
    fun destroy() {
        // If billingManager.destroy() throws, the flag stays false, so a later call tries again.
        if (!isDestroyed) {
            try {
                billingManager.destroy()
                isDestroyed = true
                Log.d(TAG, "BillingHandler destroyed successfully")
            } catch (e: Exception) {
                Log.e(TAG, "Error destroying BillingHandler", e)
            }
        }
    }

    override fun getBillingManager(): BillingManager? {
        // Once destroyed, callers get an IllegalStateException, not the released manager.
        return if (!isDestroyed) {
            billingManager
        } else {
            throw IllegalStateException("BillingHandler has been destroyed")
        }
    }

    /**
     * Check if the handler has been destroyed
     */
    fun isDestroyed(): Boolean = isDestroyed
}
