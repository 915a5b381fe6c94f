package app.calmevia.com.sensepad.pro

import android.view.View
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.billing.ProEntitlement
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.pro.ProRig.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test a job: buy, trial, purchase sync, pro gate, banner. */
@RunWith(RobolectricTestRunner::class)
class ProJobsTest {

    @Before
    fun fresh() = ProRig.freshProcess()

    /** The settings pro row opens the buy dialog; with no store, buying shows why and the app stays unpaid. */
    @Test
    fun buyingWithoutStoreLeavesAppUnpaid() {
        val settings = ProRig.settings()
        ProRig.proRow(settings)!!.performClick()
        ProRig.idle()
        val dialog = ProRig.buyDialog()
        assertEquals(app().getString(R.string.message_buy_pro), ProRig.text(dialog, R.id.dialog_message))

        ProRig.click(dialog, R.id.dialog_positive_button)

        assertEquals(app().getString(R.string.error_billing_unavailable), ProRig.lastMessage())
        assertFalse(ProEntitlement.isActive(app()))
    }

    /** A locked sense offers the trial; starting it unlocks the sense and settings shows the days left. */
    @Test
    fun trialUnlocksProSenseAndShowsDaysLeft() {
        val picker = ProRig.gesturePage()
        ProRig.tapSense(picker, SenseType.LEFT_EDGE)
        ProRig.click(ProRig.buyDialog(), R.id.dialog_positive_button)

        assertEquals(app().getString(R.string.message_trial_started, 7), ProRig.lastMessage())
        ProRig.tapSense(picker, SenseType.LEFT_EDGE)
        assertEquals(SenseType.LEFT_EDGE, picker.gestureAction.senseType)
        assertTrue(picker.isFinishing)
        assertEquals("Pro trial: 7 days left", ProRig.proRow(ProRig.settings())!!.summary.toString())
    }

    /** A pro purchase reported to the main screen's billing listener unlocks pro everywhere. */
    @Test
    fun reportedPurchaseUnlocksProHidesBannerAndSettingsRow() {
        val main = ProRig.startMain()

        ProRig.report(main, ProRig.purchase())

        assertTrue(ProEntitlement.isPurchased(app()))
        assertEquals(View.GONE, ProRig.banner(main).visibility)
        assertNull(ProRig.proRow(ProRig.settings()))
    }

    /** Without pro, a pro sense on the gesture page opens the buy dialog instead of being picked. */
    @Test
    fun proSenseWithoutProOpensBuyDialog() {
        val picker = ProRig.gesturePage()

        ProRig.tapSense(picker, SenseType.MOTION_SCREEN_ON)

        val dialog = ProRig.buyDialog()
        assertTrue(dialog.isShowing)
        assertEquals(
            app().getString(R.string.message_try_pro_for_sense, app().getString(R.string.MOTION_SCREEN_ON), 7),
            ProRig.text(dialog, R.id.dialog_message)
        )
        assertNull(picker.gestureAction.senseType)
        assertFalse(picker.isFinishing)
    }

    /** The main screen shows the ad banner to unpaid users. */
    @Test
    fun bannerShowsForUnpaidUser() {
        val main = ProRig.startMain()

        assertTrue(ProRig.banner(main).isShown)
    }
}
