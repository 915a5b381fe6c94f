/*
 * Color preference from the colorpicker library; its only change is to the tint mode of the bound
 * swatch thumbnail.
 */
package app.calmevia.com.sensepad.preference

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.preference.PreferenceViewHolder
import com.rarepebble.colorpicker.ColorPreference
import com.rarepebble.colorpicker.R

class ColorPickerPreference(
    context: Context,
    attrs: AttributeSet?
) : ColorPreference(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // This depends on the library layout. The thumbnail must be a FrameLayout whose first
        // child is an AppCompatImageView, or a cast throws. It runs after super has bound the
        // views.
        holder.findViewById(R.id.thumbnail).let { frameLayout ->
            (frameLayout as FrameLayout).getChildAt(0).let {
                // Clear the tint of the thumbnail image
                (it as AppCompatImageView).imageTintMode = PorterDuff.Mode.CLEAR
            }
        }
    }
}
