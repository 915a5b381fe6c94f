/*
 * Builds the main screen's pager pages from a tab list fixed at construction, with gestures always
 * first and NFC added only when the device reports NFC hardware. Each page position is mapped to a
 * tab id through that list before a fragment is chosen.
 */
package app.calmevia.com.sensepad.ui.main

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.calmevia.com.sensepad.fragment.action.ActionsFragment
import app.calmevia.com.sensepad.fragment.setting.NfcTagActionsFragment

class MainPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    
    companion object {
        const val TAB_GESTURES = 0
        const val TAB_NFC = 1
        const val TAB_SOUNDS = -1
    }
    
    // The NFC tab is only offered on devices that have NFC hardware
    private val availableTabs: List<Int> = buildList {
        add(TAB_GESTURES)
        if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)) {
            add(TAB_NFC)
        }
    }
    
    override fun getItemCount(): Int = availableTabs.size
    
    override fun createFragment(position: Int): Fragment {
        // Without NFC, getItemCount is 1, so only position 0 is ever requested.
        return when (getTabId(position)) {
            TAB_GESTURES -> ActionsFragment()
            TAB_NFC -> NfcTagActionsFragment()
            else -> throw IllegalArgumentException("Unknown tab position: $position")
        }
    }
    
    /**
     * A position outside 0 until getItemCount() throws IndexOutOfBoundsException.
     */
    fun getTabId(position: Int): Int = availableTabs[position]
}
