package app.calmevia.com.sensepad.ui.main

/**
 * UI state for the main activity.
 */
data class MainUiState(
    val isProVersion: Boolean = false,
    val showAds: Boolean = true,
    val showProUnlockedMessage: Boolean = false,
    val error: String? = null,
    val backPressCount: Int = 0
) {
    /**
     * Helper property to check if app should finish.
     * Returns true when back button is pressed twice.
     */
    val shouldFinishActivity: Boolean get() = backPressCount >= 2
    
    /**
     * Helper property to check if "press back again" message should be shown.
     */
    val shouldShowBackPressMessage: Boolean get() = backPressCount == 1
}
