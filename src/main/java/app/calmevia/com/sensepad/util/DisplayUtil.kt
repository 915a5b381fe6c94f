package app.calmevia.com.sensepad.util

import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.WindowManager

import kotlin.jvm.JvmStatic

object DisplayUtil {

    /**
     * Scales the specified [sizeInPixels] by the logical density of the display.
     *
     * @param context The application context of this application.
     * @param sizeInPixels The size that should be scaled by the display density.
     * @return The resulting density based size.
     */
    @JvmStatic
    fun getDensityBasedSize(context: Context, sizeInPixels: Int): Int {
        val displayDensity = getDisplayDensity(context)
        // Truncates toward zero rather than rounding. For example, 10 px at density 2.625 gives
        // 26.25, which is returned as 26.
        return (displayDensity * sizeInPixels).toInt()
    }

    /**
     * The logical density of the display. This is a scaling factor for the Density Independent
     * Pixel unit, where one DIP is one pixel on an approximately 160 dpi screen (for example a 240x320, 1.5"x2" screen),
     * providing the baseline of the system's display.
     *
     * @param context The application context of this application.
     * @return The logical density of the display.
     */
    private fun getDisplayDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Returns the point describing the size of the bounds of the current window metrics.
     *
     * @param wm the window manager instance used to query the current display size.
     * @return the point describing the width and height of the current window bounds
     */
    @JvmStatic
    fun getDisplaySize(wm: WindowManager): Point {
        // The bounds cover the whole window area, including any system bar insets.
        val windowMetrics = wm.currentWindowMetrics
        val bounds = windowMetrics.bounds
        return Point(bounds.width(), bounds.height())
    }

    @JvmStatic
    fun isScreenOn(context: Context): Boolean {
        // If the display service cannot be obtained, the screen is treated as off.
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            ?: return false
        // Returns true if any display is on. An empty display list gives false.
        return displayManager.displays.any { it.state == Display.STATE_ON }
    }
}
