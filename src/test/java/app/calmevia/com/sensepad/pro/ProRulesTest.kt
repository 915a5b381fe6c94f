package app.calmevia.com.sensepad.pro

import android.view.View
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.billing.ProEntitlement
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.pro.ProRig.DAY
import app.calmevia.com.sensepad.pro.ProRig.app
import app.calmevia.com.sensepad.service.SettingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the pro jobs rest on: the trial's single 7-day run and which reported purchases count. */
@RunWith(RobolectricTestRunner::class)
class ProRulesTest {

    @Before
    fun fresh() = ProRig.freshProcess()

    /** The trial starts once, counts its days down and ends after 7 days; then only buying is offered. */
    @Test
    fun trialRunsOnceForSevenDays() {
        assertTrue(ProEntitlement.startTrial(app()))
        assertFalse(ProEntitlement.startTrial(app()))

        // Move the trial's start back, as the clock ProEntitlement reads would move.
        val settings = SettingService.getInstance(app())
        settings.putLong("ProTrialStartedAt", System.currentTimeMillis() - 6 * DAY - DAY / 2)
        assertTrue(ProEntitlement.isActive(app()))
        assertEquals("Pro trial: 1 day left", ProRig.proRow(ProRig.settings())!!.summary.toString())

        settings.putLong("ProTrialStartedAt", System.currentTimeMillis() - 7 * DAY)
        assertFalse(ProEntitlement.isActive(app()))
        assertFalse(ProEntitlement.startTrial(app()))
        assertEquals(app().getString(R.string.summary_trial_ended), ProRig.proRow(ProRig.settings())!!.summary.toString())
        val picker = ProRig.gesturePage()
        ProRig.tapSense(picker, SenseType.RIGHT_EDGE)
        val dialog = ProRig.buyDialog()
        assertEquals(
            app().getString(R.string.message_buy_pro_for_sense, app().getString(R.string.RIGHT_EDGE)),
            ProRig.text(dialog, R.id.dialog_message)
        )
        assertEquals(app().getString(R.string.button_buy_pro), ProRig.text(dialog, R.id.dialog_positive_button))
    }

    /** A pending purchase or another product does not unlock pro; a pro purchase made just now is announced. */
    @Test
    fun onlyCompletedProPurchaseUnlocks() {
        val main = ProRig.startMain()

        ProRig.report(main, ProRig.purchase(state = 4), ProRig.purchase(product = "app.calmevia.com.other"))
        assertFalse(ProEntitlement.isActive(app()))
        assertEquals(View.VISIBLE, ProRig.banner(main).visibility)
        assertNotEquals(app().getString(R.string.message_pro_unlocked), ProRig.lastMessage())

        ProRig.report(main, ProRig.purchase(time = System.currentTimeMillis()))
        assertTrue(ProEntitlement.isPurchased(app()))
        assertEquals(app().getString(R.string.message_pro_unlocked), ProRig.lastMessage())
    }

    /** A list without pro revokes the purchase but an active trial keeps pro; no answer (null) changes nothing. */
    @Test
    fun revokedPurchaseFallsBackToTrialAndNoAnswerKeepsState() {
        val main = ProRig.startMain()
        ProRig.report(main, ProRig.purchase())

        main.billingHandler.billingManager.billingUpdatesListener.onPurchasesUpdated(null)
        ProRig.idle()
        assertTrue(ProEntitlement.isPurchased(app()))

        ProEntitlement.startTrial(app()) // refused while purchased
        ProRig.report(main)
        assertFalse(ProEntitlement.isActive(app()))
        assertEquals(View.VISIBLE, ProRig.banner(main).visibility)

        ProEntitlement.startTrial(app())
        ProRig.report(main)
        assertFalse(ProEntitlement.isPurchased(app()))
        assertEquals(View.GONE, ProRig.banner(main).visibility)
    }
}
