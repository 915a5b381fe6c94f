/*
 * Maps six placements to Gravity flags; LEFT and RIGHT use START and END, so they follow the
 * layout direction.
 */
package app.calmevia.com.sensepad.enumeration

import android.view.Gravity

enum class EdgeSensePlacement(val gravity: Int){
    LEFT(Gravity.START),
    CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL),
    RIGHT(Gravity.END),
    TOP(Gravity.TOP),
    CENTER_VERTICAL(Gravity.CENTER_VERTICAL),
    BOTTOM(Gravity.BOTTOM)
}
