/*
 * Shows the upgrade prompt and runs the in-app purchase of the pro product. show() builds a dialog
 * whose text and buttons depend on whether a free trial can still be started and on an optional
 * feature name. Its buttons either start the trial through ProEntitlement or call buyProVersion().
 * buyProVersion() starts the purchase flow on a new BillingHandler, records a confirmed purchase
 * in settings and releases the handler when the calling activity is destroyed. The optional
 * onUnlocked callback runs after a trial starts or a purchase is confirmed.
 */
package app.calmevia.com.sensepad.billing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.format.DateUtils
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.service.DialogService
import app.calmevia.com.sensepad.service.SettingService

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

object BuyProDialog {

    fun buyProVersion(activity: Activity) {
        buyProVersion(activity, null)
    }

    fun show(activity: Activity) {
        show(activity, null, null)
    }

    fun show(activity: Activity, featureName: String?) {
        show(activity, featureName, null)
    }

    /**
     * Each call builds its own BillingHandler and registers its own lifecycle callback, so
     * repeated calls from one activity keep several handlers until that activity is destroyed.
     */
    fun buyProVersion(activity: Activity, onUnlocked: (() -> Unit)?) {
        val settingService = SettingService.getInstance(activity)
        val billing = BillingHandler(
            activity,
            object : BillingManager.BillingUpdatesListener {
                override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                    // null: the store could not start the purchase, so the app stays unpaid.
                    if (purchases == null) {
                        activity.runOnUiThread {
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                DialogService(activity)
                                    .showErrorDialog(activity.getString(R.string.error_billing_unavailable))
                            }
                        }
                        return
                    }
                    // Only a purchase that contains the pro product and is in the PURCHASED state
                    // unlocks. Any other list, such as one holding only a pending purchase or
                    // other products, returns without a message.
                    if (!purchases.any {
                            BillingConstants.PRODUCT_ID_PRO in it.products &&
                                it.purchaseState == Purchase.PurchaseState.PURCHASED
                        }) {
                        return
                    }

                    // The flag is written before the switch to the UI thread, so the purchase is
                    // recorded even when the activity is finishing and the confirmation dialog and
                    // onUnlocked are skipped.
                    settingService.putBoolean("ProVersionActivated", true)
                    activity.runOnUiThread {
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            DialogService(activity)
                                .showInformationDialog(activity.getString(R.string.message_pro_unlocked))
                            onUnlocked?.invoke()
                        }
                    }
                }
            }
        )

        billing.billingManager.initiatePurchaseFlow(
            BillingConstants.PRODUCT_ID_PRO,
            BillingClient.ProductType.INAPP
        )

        // Release the billing handler once the purchasing activity goes away
        activity.application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(createdActivity: Activity, bundle: Bundle?) {}

                override fun onActivityStarted(startedActivity: Activity) {}

                override fun onActivityResumed(resumedActivity: Activity) {}

                override fun onActivityPaused(pausedActivity: Activity) {}

                override fun onActivityStopped(stoppedActivity: Activity) {}

                override fun onActivitySaveInstanceState(savedActivity: Activity, bundle: Bundle) {}

                override fun onActivityDestroyed(destroyedActivity: Activity) {
                    // These callbacks fire for every activity in the application, so only the
                    // destruction of the activity that started the purchase unregisters this
                    // callback and releases the billing handler.
                    if (destroyedActivity == activity) {
                        activity.application.unregisterActivityLifecycleCallbacks(this)
                        if (!billing.isDestroyed) {
                            billing.destroy()
                        }
                    }
                }
            }
        )
    }

    fun show(activity: Activity, featureName: String?, onUnlocked: (() -> Unit)?) {
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.template_buy_pro, null)

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create()

        val positiveButton = view.findViewById<Button>(R.id.dialog_positive_button)
        val negativeButton = view.findViewById<Button>(R.id.dialog_negative_button)
        val messageTextView = view.findViewById<TextView>(R.id.dialog_message)

        val canStartTrial = ProEntitlement.canStartTrial(activity)
        // TRIAL_DURATION_MS is seven days, so trialDays is 7, and the trial messages use that
        // number.
        val trialDays = (ProEntitlement.TRIAL_DURATION_MS / DateUtils.DAY_IN_MILLIS).toInt()

        // Trial availability is checked before the feature name. A trial with featureName "X"
        // gives message_try_pro_for_sense. No trial and no name gives message_buy_pro.
        messageTextView?.text = when {
            canStartTrial && featureName != null ->
                activity.getString(R.string.message_try_pro_for_sense, featureName, trialDays)
            canStartTrial ->
                activity.getString(R.string.message_try_pro, trialDays)
            featureName != null ->
                activity.getString(R.string.message_buy_pro_for_sense, featureName)
            else ->
                activity.getString(R.string.message_buy_pro)
        }

        // When a trial is possible, the positive button starts it and the negative button buys.
        // Otherwise the positive button buys and the negative button only closes the dialog.
        if (canStartTrial) {
            positiveButton.setText(R.string.button_start_trial)
            negativeButton.setText(R.string.button_buy_pro)
            positiveButton.setOnClickListener {
                dialog.cancel()
                // startTrial() checks eligibility again and returns false if it changed while the
                // dialog was open. In that case no message is shown and onUnlocked is not called.
                if (ProEntitlement.startTrial(activity)) {
                    DialogService(activity).showInformationDialog(
                        activity.getString(R.string.message_trial_started, trialDays)
                    )
                    onUnlocked?.invoke()
                }
            }
            negativeButton.setOnClickListener {
                dialog.cancel()
                buyProVersion(activity, onUnlocked)
            }
        } else {
            positiveButton.setOnClickListener {
                dialog.cancel()
                buyProVersion(activity, onUnlocked)
            }
            negativeButton.setOnClickListener {
                dialog.cancel()
            }
        }

        dialog.show()
    }
}
