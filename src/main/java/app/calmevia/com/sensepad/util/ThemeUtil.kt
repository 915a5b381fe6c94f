/*
 * Resolves a theme attribute on any Context, following references, and returns the resolved
 * value's data word as a color int.
 */
package app.calmevia.com.sensepad.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

@ColorInt
fun Context.resolveThemeColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}
