/*
 * Builds the main screen and keeps it in step with MainViewModel. onCreate wires the pager and
 * tabs, the toolbar menu, the activation switch, back handling, billing and ads, then collects
 * uiState so that render applies each state. The switch value is stored through SettingService
 * under KEY_SERVICE_SWITCH and decides whether MainService is started. render shows one-shot
 * messages from the state and then reports them back to the view model, so they are not shown
 * twice.
 */
package app.calmevia.com.sensepad

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.calmevia.com.sensepad.activity.SettingsActivity
import app.calmevia.com.sensepad.activity.StartGuideActivity
import app.calmevia.com.sensepad.billing.BillingHandler
import app.calmevia.com.sensepad.billing.BillingManager
import app.calmevia.com.sensepad.databinding.ActivityMainBinding
import app.calmevia.com.sensepad.service.DialogService
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.ui.main.MainPagerAdapter
import app.calmevia.com.sensepad.ui.main.MainUiState
import app.calmevia.com.sensepad.ui.main.MainViewModel
import app.calmevia.com.sensepad.util.PermissionUtil
import app.calmevia.com.sensepad.util.ReviewPrompt

import com.android.billingclient.api.Purchase
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.tabs.TabLayoutMediator

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Main screen: the gesture and NFC tabs, the switch that turns SensePad on and off, the banner
 * and the way into the settings.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    companion object {
        /** Read by BootBroadcastReceiver. */
        const val KEY_SERVICE_SWITCH = "SensePadServiceSwitch"
        private const val BACK_PRESS_RESET_DELAY_MS = 2000L
    }

    @Inject
    lateinit var settingService: SettingService

    private val viewModel: MainViewModel by viewModels()
    private lateinit var binding: ActivityMainBinding
    internal lateinit var billingHandler: BillingHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The top system-bar inset becomes the spacer's height and the bottom one the root's
        // padding. Returning the insets unchanged leaves them for child views too.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.statusBarSpacer.updateLayoutParams { height = bars.top }
            view.setPadding(0, 0, 0, bars.bottom)
            insets
        }

        val adapter = MainPagerAdapter(this)
        binding.container.adapter = adapter
        // Tab titles follow the adapter's tab id rather than the position, so any id other than
        // TAB_NFC gets the gestures title.
        TabLayoutMediator(binding.tabLayout, binding.container) { tab, position ->
            tab.setText(
                if (adapter.getTabId(position) == MainPagerAdapter.TAB_NFC) R.string.title_tab_nfc
                else R.string.title_tab_gestures
            )
        }.attach()

        binding.toolbar.inflateMenu(R.menu.main_menu)
        binding.toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_settings) {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            // Returns true only for the settings item, so other items are left unhandled here.
            item.itemId == R.id.action_settings
        }

        // The switch shows on only while the overlay permission still allows the service to run.
        val isOn = settingService.getBoolean(KEY_SERVICE_SWITCH, false) &&
                PermissionUtil.hasDrawOverOtherAppsPermission(this, false)
        // isChecked is set before the listener is attached, so restoring the saved state does not
        // run onActivationSwitchChanged or save anything.
        binding.activationSwitch.isChecked = isOn
        binding.activationSwitch.setOnCheckedChangeListener { _, isChecked -> onActivationSwitchChanged(isChecked) }
        if (isOn) {
            // The service is started again each time the screen is created with the switch on,
            // including after recreation.
            ContextCompat.startForegroundService(this, Intent(this, MainService::class.java))
        }

        onBackPressedDispatcher.addCallback(this) {
            viewModel.onBackPressed()
            // The state is read right after onBackPressed, so the choice uses whatever that call
            // left in uiState. After the message, resetBackPress is posted to run
            // BACK_PRESS_RESET_DELAY_MS later.
            val state = viewModel.uiState.value
            if (state.shouldFinishActivity) {
                finish()
            } else if (state.shouldShowBackPressMessage) {
                Toast.makeText(this@MainActivity, R.string.message_press_back_again, Toast.LENGTH_SHORT).show()
                binding.root.postDelayed({ viewModel.resetBackPress() }, BACK_PRESS_RESET_DELAY_MS)
            }
        }

        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED, and it restarts each
            // time the activity returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { render(it) }
            }
        }

        // Existing purchases restore or revoke pro once the store answers.
        billingHandler = BillingHandler(this, object : BillingManager.BillingUpdatesListener {
            override fun onPurchasesUpdated(purchases: List<Purchase>?) {
                viewModel.onPurchasesUpdated(purchases)
            }
        })

        // The banner loads once, when the ads SDK finishes initializing, and only if showAds is
        // set at that moment. render changes only its visibility.
        MobileAds.initialize(this) {
            if (viewModel.uiState.value.showAds) {
                binding.lowerAdBanner.loadAd(AdRequest.Builder().build())
            }
        }

        // savedInstanceState is null only on a fresh start, so the guide and the review prompt are
        // not repeated when the activity is recreated.
        if (savedInstanceState == null) {
            if (!settingService.getBoolean(StartGuideActivity.KEY_GUIDE_COMPLETED, false)) {
                startActivity(Intent(this, StartGuideActivity::class.java))
            }
            ReviewPrompt.maybeRequest(this, settingService)
        }
    }

    override fun onDestroy() {
        // billingHandler is always assigned in onCreate, so it is set by the time this runs.
        billingHandler.destroy()
        super.onDestroy()
    }

    private fun render(state: MainUiState) {
        binding.lowerAdBanner.isVisible = state.showAds && !state.isProVersion
        if (state.showProUnlockedMessage) {
            DialogService(this).showInformationDialog(getString(R.string.message_pro_unlocked))
            // Reporting the message as shown keeps the next state from opening the dialog again;
            // the error toast below works the same way.
            viewModel.onProUnlockedMessageShown()
        }
        state.error?.let {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            viewModel.onErrorShown()
        }
    }

    /**
     * Saves the switch and starts or stops MainService. Switching on first needs the overlay
     * permission (after its disclosure); the accessibility service is asked for afterwards.
     */
    private fun onActivationSwitchChanged(isChecked: Boolean) {
        if (isChecked && !PermissionUtil.hasDrawOverOtherAppsPermission(this, false)) {
            // Setting the switch back to off fires this listener again with false. That call
            // stores off and stops MainService before the disclosure dialog opens, so the user has
            // to switch on again after granting.
            binding.activationSwitch.isChecked = false
            DialogService(this).showConfirmationDialog(getString(R.string.message_overlay_disclosure)) {
                PermissionUtil.requestDrawOverOtherAppsPermission(this)
            }
            return
        }
        settingService.putBoolean(KEY_SERVICE_SWITCH, isChecked)
        if (!isChecked) {
            stopService(Intent(this, MainService::class.java))
            return
        }
        ContextCompat.startForegroundService(this, Intent(this, MainService::class.java))
        if (!PermissionUtil.hasAccessibilityPermission(this, false)) {
            DialogService(this).showConfirmationDialog(getString(R.string.message_accessibility_warning)) {
                PermissionUtil.requestAccessibilityPermission(this)
            }
        }
    }
}
