package app.calmevia.com.sensepad.start

import android.view.View
import androidx.preference.PreferenceManager
import app.calmevia.com.sensepad.MainActivity
import app.calmevia.com.sensepad.R
import com.android.billingclient.api.Purchase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** J57: the purchases the store reports restore or revoke pro on the main screen. */
@RunWith(RobolectricTestRunner::class)
class PurchaseSyncTest {

    @Before
    fun setUp() {
        StartTestSupport.freshProcess()
    }

    /** What Play Billing hands over for the pro product, bought just now. */
    private fun proPurchase() = Purchase(
        """{"orderId":"GPA.1","packageName":"app.calmevia.com.sensepad","productId":"app.calmevia.com.sensepadpro",""" +
            """"purchaseTime":${System.currentTimeMillis()},"purchaseState":0,"purchaseToken":"token","acknowledged":true}""",
        "signature"
    )

    @Test
    fun reportedPurchasesRestoreAndRevokePro() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val banner = activity.findViewById<View>(R.id.lowerAdBanner)
        // The listener the main screen gave its billing manager, as the store's answer reaches it.
        val listener = activity.billingHandler.billingManager.billingUpdatesListener

        listener.onPurchasesUpdated(listOf(proPurchase()))
        StartTestSupport.idle()
        assertTrue(prefs.getBoolean("ProVersionActivated", false))
        assertEquals(View.GONE, banner.visibility)
        assertEquals(activity.getString(R.string.message_pro_unlocked), ShadowAlertDialog.getLatestAlertDialog()
            .findViewById<android.widget.TextView>(android.R.id.message).text.toString())

        listener.onPurchasesUpdated(emptyList())
        StartTestSupport.idle()
        assertFalse(prefs.getBoolean("ProVersionActivated", true))
        assertEquals(View.VISIBLE, banner.visibility)
    }
}
