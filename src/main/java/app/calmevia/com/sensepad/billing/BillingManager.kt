/*
 * Keeps one BillingClient and routes every store call through executeServiceRequest. That method
 * runs a call at once when the client is connected; otherwise it queues the call in pendingTasks
 * and starts a single connection. The constructor queues a purchase refresh, and results from a
 * purchase flow arrive in the client listener. Each successful query or purchase result ends in
 * handlePurchases, which acknowledges new purchases and passes the list on. After destroy,
 * isDestroyed blocks new requests and reports to the listener.
 */
package app.calmevia.com.sensepad.billing

import android.app.Activity
import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Wraps the Play Billing client: connects, reports the existing purchases once connected, launches
 * the purchase flow and acknowledges purchases. Purchases are only ever reported as the store
 * returns them; a purchase flow the store cannot start is reported as null.
 */
class BillingManager(
    private val activity: Activity,
    internal val billingUpdatesListener: BillingUpdatesListener
) {

    interface BillingUpdatesListener {
        fun onPurchasesUpdated(purchases: List<Purchase>?)
    }

    companion object {
        private const val TAG = "BillingManager"
    }

    /**
     * Each queued task is paired with an optional failure callback, which runs instead of the task
     * when setup fails.
     */
    private val pendingTasks = mutableListOf<Pair<Runnable, Runnable?>>()
    /**
     * Prevents a second startConnection while one is in progress; later requests just join the
     * queue.
     */
    private var isConnecting = false
    private var isDestroyed = false

    /**
     * Purchase results from launchBillingFlow arrive through this listener, not through its return
     * value.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * This block runs after billingClient and pendingTasks are initialized only because it is
     * declared below them; Kotlin runs initializers and init blocks in declaration order.
     */
    init {
        // Existing purchases are reported as soon as the store answers.
        executeServiceRequest { refreshPurchases() }
    }

    fun initiatePurchaseFlow(productId: String, productType: String) {
        // Used both when setup fails and when product details are missing, so the listener gets
        // null in either case.
        val reportUnavailable = Runnable { if (!isDestroyed) billingUpdatesListener.onPurchasesUpdated(null) }
        executeServiceRequest(onSetupFailed = reportUnavailable) {
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
            val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
            billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                val productDetails = productDetailsList.firstOrNull()
                if (billingResult.responseCode != BillingResponseCode.OK || productDetails == null) {
                    Log.w(TAG, "Product details unavailable: ${billingResult.debugMessage}")
                    reportUnavailable.run()
                    return@queryProductDetailsAsync
                }
                val flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(
                        listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                        )
                    )
                    .build()
                // launchBillingFlow is called on the activity's UI thread, whatever thread the
                // details callback ran on. Its result is only logged; the outcome comes back
                // through the client listener.
                activity.runOnUiThread {
                    val result = billingClient.launchBillingFlow(activity, flowParams)
                    Log.d(TAG, "Purchase flow launched: ${result.responseCode} ${result.debugMessage}")
                }
            }
        }
    }

    fun destroy() {
        isDestroyed = true
        // Tasks still waiting for a connection are dropped. Callbacks that arrive later find
        // isDestroyed set and do not reach the listener.
        pendingTasks.clear()
        billingClient.endConnection()
    }

    private fun refreshPurchases() {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                handlePurchases(purchases)
            } else {
                Log.w(TAG, "Purchase query failed: ${billingResult.debugMessage}")
            }
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> handlePurchases(purchases)
            // An already-owned product triggers a fresh query, so the listener gets the current
            // purchases. Other codes, such as a cancelled flow, are only logged, and the listener
            // hears nothing.
            BillingResponseCode.ITEM_ALREADY_OWNED -> executeServiceRequest { refreshPurchases() }
            else -> Log.w(TAG, "Purchase not completed: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    private fun handlePurchases(purchases: List<Purchase>?) {
        // Only purchased, unacknowledged purchases are acknowledged; pending ones are skipped here
        // but still passed on in the list. The acknowledgements are not awaited, so the listener
        // may be called before they finish.
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            ?.forEach { purchase ->
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(params) { result ->
                    Log.d(TAG, "Purchase acknowledged: ${result.responseCode} ${result.debugMessage}")
                }
            }
        if (!isDestroyed) {
            // A null list is passed on as null, the same value reportUnavailable sends.
            billingUpdatesListener.onPurchasesUpdated(purchases)
        }
    }

    /**
     * Runs the task once the client is connected; tasks asked for while connecting wait for the
     * same connection.
     */
    private fun executeServiceRequest(onSetupFailed: Runnable? = null, task: Runnable) {
        if (isDestroyed) return
        if (billingClient.isReady) {
            task.run()
            return
        }
        pendingTasks.add(task to onSetupFailed)
        if (isConnecting) return
        isConnecting = true
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                isConnecting = false
                // The queue is copied and cleared before the tasks run, so a task that requests
                // more work sees a ready client and runs it directly.
                val tasks = pendingTasks.toList()
                pendingTasks.clear()
                if (billingResult.responseCode == BillingResponseCode.OK && !isDestroyed) {
                    tasks.forEach { it.first.run() }
                } else {
                    Log.w(TAG, "Billing setup failed: ${billingResult.responseCode} ${billingResult.debugMessage}")
                    // Tasks without a failure callback, such as the purchase refresh, are dropped
                    // with only the log line.
                    tasks.forEach { it.second?.run() }
                }
            }

            override fun onBillingServiceDisconnected() {
                // Queued tasks stay in pendingTasks, and the next request starts a new connection
                // that runs them.
                isConnecting = false
            }
        })
    }
}
