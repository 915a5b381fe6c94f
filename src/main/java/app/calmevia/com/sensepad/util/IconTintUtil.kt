/*
 * Tints ImageView icons for display: app icons have any color filter and tint removed, while
 * action icons get the theme's secondary color as a tint list, and applyTint picks between the
 * two.
 */
package app.calmevia.com.sensepad.util

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView

import androidx.core.graphics.ColorUtils

import com.google.android.material.R
import com.google.android.material.color.MaterialColors

import kotlin.jvm.JvmStatic

object IconTintUtil {

    private const val ACTION_ICON_ALPHA = 1f

    @JvmStatic
    fun applyTint(imageView: ImageView, isAppIcon: Boolean, context: Context) {
        if (isAppIcon) {
            clearTint(imageView)
        } else {
            applyActionTint(imageView, context)
        }
    }

    @JvmStatic
    fun applyActionTint(imageView: ImageView, context: Context) {
        val color = MaterialColors.getColor(imageView, R.attr.colorSecondary)
        // With alpha 1f the component is 255 * 1f = 255, so the secondary color is applied fully
        // opaque.
        val alphaAdjusted = ColorUtils.setAlphaComponent(color, (255 * ACTION_ICON_ALPHA).toInt())
        imageView.imageTintList = ColorStateList.valueOf(alphaAdjusted)
    }

    @JvmStatic
    fun clearTint(imageView: ImageView) {
        imageView.clearColorFilter()
        imageView.imageTintList = null
    }
}
