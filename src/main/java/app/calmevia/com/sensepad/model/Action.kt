/*
 * Serializable pairing of an action type with an optional, mutable string parameter.
 */
package app.calmevia.com.sensepad.model

import app.calmevia.com.sensepad.enumeration.ActionType
import java.io.Serializable

data class Action(
    val type: ActionType,
    var param: String? = null
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
    }
}
