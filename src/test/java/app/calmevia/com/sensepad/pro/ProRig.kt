package app.calmevia.com.sensepad.pro

import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.ExpandableListView
import android.widget.ListView
import androidx.preference.Preference
import app.calmevia.com.sensepad.MainActivity
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.TestProcess
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity
import app.calmevia.com.sensepad.activity.SettingsActivity
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.fragment.setting.SettingsFragment
import app.calmevia.com.sensepad.model.Action
import com.android.billingclient.api.Purchase
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Shared setup for the pro tests: a fresh app, the screens that gate pro, purchases as the store reports them. */
object ProRig {
    const val PRO = "app.calmevia.com.sensepadpro"
    const val DAY = 24L * 60 * 60 * 1000

    fun app(): Application = RuntimeEnvironment.getApplication()

    /** The sandbox keeps static singletons between tests: build them again on this test's application. */
    fun freshProcess() = TestProcess.freshProcess()

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** A purchase as Play Billing reports it (purchaseState 4 is pending, anything else purchased). */
    fun purchase(product: String = PRO, state: Int = 0, time: Long = System.currentTimeMillis() - DAY): Purchase =
        Purchase(
            """{"orderId":"GPA.0000","packageName":"app.calmevia.com.sensepad","productId":"$product",""" +
                """"purchaseTime":$time,"purchaseState":$state,"purchaseToken":"token","acknowledged":true}""",
            "signature"
        )

    /** Reports purchases through the listener MainActivity's BillingHandler gave its BillingManager. */
    fun report(main: MainActivity, vararg purchases: Purchase) {
        main.billingHandler.billingManager.billingUpdatesListener.onPurchasesUpdated(purchases.toList())
        idle()
    }

    fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    fun banner(main: MainActivity): View = main.findViewById(R.id.lowerAdBanner)

    fun settings(): SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
    }

    fun proRow(settings: SettingsFragment): Preference? = settings.findPreference("InAppPurchaseDialogForAbout")

    /** Opens the picker, taps "Play / pause media" on the action page and lands on the gesture page. */
    fun gesturePage(): ActionAndGesturePickerActivity {
        val picker = Robolectric.buildActivity(ActionAndGesturePickerActivity::class.java).setup().get()
        idle()
        val actions = picker.findViewById<ListView>(R.id.action_list)
        val media = (0 until actions.adapter.count).first { (actions.adapter.getItem(it) as Action).type == ActionType.PLAY_PAUSE_MEDIA }
        actions.adapter.getView(media, null, actions).performClick()
        idle()
        return picker
    }

    /** Taps the first gesture row the gesture page offers under the sense. */
    fun tapSense(picker: ActionAndGesturePickerActivity, sense: SenseType) {
        val list = picker.findViewById<ExpandableListView>(R.id.gesture_list)
        val adapter = list.expandableListAdapter
        val group = (0 until adapter.groupCount).first { adapter.getGroup(it) == sense }
        adapter.getChildView(group, 0, false, null, list).performClick()
        idle()
    }

    /** The buy dialog (BuyProDialog or the settings row's dialog): its message and its two buttons. */
    fun buyDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun text(dialog: Dialog, id: Int): String = dialog.findViewById<android.widget.TextView>(id).text.toString()

    fun click(dialog: Dialog, id: Int) {
        dialog.findViewById<View>(id).performClick()
        idle()
    }

    /** The message of the last DialogService dialog (information or error). */
    fun lastMessage(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }
}
