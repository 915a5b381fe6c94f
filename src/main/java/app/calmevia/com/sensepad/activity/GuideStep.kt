package app.calmevia.com.sensepad.activity

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** Individual startup-guide page configuration. */
data class GuideStep(
    @param:DrawableRes  @get:DrawableRes  val iconRes: Int,
    @param:StringRes    @get:StringRes    val chipLabelRes: Int,
    @param:StringRes    @get:StringRes    val titleRes: Int,
    @param:StringRes    @get:StringRes    val bodyRes: Int,
    @param:ColorRes     @get:ColorRes     val colorRes: Int
)
