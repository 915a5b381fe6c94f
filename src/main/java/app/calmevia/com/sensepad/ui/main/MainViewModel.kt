package app.calmevia.com.sensepad.ui.main

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calmevia.com.sensepad.billing.ProEntitlement
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.Logger
import com.android.billingclient.api.Purchase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for MainActivity that handles billing and navigation state.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingService: SettingService
) : ViewModel() {
    
    companion object {
        private const val TAG = "MainViewModel"
    }
    
    private val _uiState = MutableStateFlow(MainUiState())
    /**
     * Current overall UI state exposed as StateFlow
     */
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()
    
    init {
        Logger.d(TAG, "MainViewModel initialized")
        loadInitialState()
    }
    
    /**
     * Load initial pro version state
     */
    private fun loadInitialState() {
        viewModelScope.launch {
            try {
                val isPro = ProEntitlement.isActive(context)
                _uiState.update { 
                    it.copy(
                        isProVersion = isPro
                    )
                }
                Logger.d(TAG, "Initial state loaded: isProVersion=$isPro")
            } catch (e: Exception) {
                Logger.e(TAG, "Error loading initial state", e)
                _uiState.update { 
                    it.copy(error = "Failed to load settings")
                }
            }
        }
    }
    
    /**
     * Process purchase updates from billing client.
     * A completed purchase containing the pro product unlocks pro access.
     */
    fun onPurchasesUpdated(purchases: List<Purchase>?) {
        viewModelScope.launch {
            try {
                Logger.d(TAG, "Processing ${purchases?.size ?: 0} purchases")

                var proFound = false
                purchases?.forEach { purchase ->
                    Logger.d(TAG, "Checking purchase: ${purchase.products}, State: ${purchase.purchaseState}")

                    if (purchase.products.contains("app.calmevia.com.sensepadpro") &&
                        purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                    ) {
                        Logger.i(TAG, "Found Pro purchase! Purchase state: ${purchase.purchaseState}")
                        proFound = true
                        unlockPro(purchase.purchaseTime)
                    }
                }

                // Only downgrade when a purchase list was actually reported and it
                // contained no pro product.
                if (!proFound && purchases != null) {
                    // Without a pro purchase, pro access follows the trial state.
                    Logger.d(TAG, "No Pro purchase found, keeping free version")
                    settingService.putBoolean("ProVersionActivated", false)
                    val inTrial = ProEntitlement.isTrialActive(context)
                    _uiState.update {
                        it.copy(
                            isProVersion = inTrial,
                            showAds = !inTrial
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Error processing purchases", e)
                _uiState.update { 
                    it.copy(error = "Failed to process purchases")
                }
            }
        }
    }
    
    /**
     * Handle back button press event.
     * Increments the back press counter to trigger appropriate UI response.
     */
    fun onBackPressed() {
        _uiState.update { it.copy(backPressCount = it.backPressCount + 1) }
    }
    
    /**
     * Reset back press counter to 0.
     */
    fun resetBackPress() {
        _uiState.update { it.copy(backPressCount = 0) }
    }
    
    /**
     * Unlock pro version features
     */
    private suspend fun unlockPro(purchaseTime: Long) {
        try {
            // The unlocked message is only shown for purchases made within the last 5 seconds
            val alreadyShown = System.currentTimeMillis() - purchaseTime < 5000L

            settingService.putBoolean("ProVersionActivated", true)
            
            _uiState.update { 
                it.copy(
                    isProVersion = true,
                    showAds = false,
                    showProUnlockedMessage = alreadyShown
                )
            }

            Logger.i(TAG, "Pro version unlocked successfully")
        } catch (e: Exception) {
            Logger.e(TAG, "Error unlocking pro version", e)
            _uiState.update { 
                it.copy(error = "Failed to unlock pro version")
            }
        }
    }
    
    /**
     * Clear the pro unlocked message flag
     */
    fun onProUnlockedMessageShown() {
        _uiState.update { it.copy(showProUnlockedMessage = false) }
    }
    
    /**
     * Clear error state
     */
    fun onErrorShown() {
        _uiState.update { it.copy(error = null) }
    }
    
    override fun onCleared() {
        super.onCleared()
        Logger.d(TAG, "MainViewModel cleared")
    }
}
