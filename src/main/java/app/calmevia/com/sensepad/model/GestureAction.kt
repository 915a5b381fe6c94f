/*
 * Serializable record that ties a gesture, identified by sense type, gesture type, name and
 * package, to the action it triggers. It can also carry optional contact, app or shortcut details.
 * The Gesture object is transient, so it is null after deserialization and would have to be set
 * again. Equality and hashing use only the four identifying fields, so two records that differ
 * only in their action still collide in sets and maps.
 */
package app.calmevia.com.sensepad.model

import android.gesture.Gesture
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.GestureDirection
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.SenseType
import java.io.Serializable

class GestureAction : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }

    // Gesture is not serialized.
    @Transient
    var gesture: Gesture? = null

    var packageName: String? = null
    var gestureName: String? = null
    var gestureType: GestureType? = null
    var gestureDirection: GestureDirection? = null
    var actionType: ActionType? = null
    var actionParam: String? = null
    var senseType: SenseType? = null
    var contactInfo: ContactInfo? = null
    var applicationInfo: LaunchApplicationInfo? = null
    var activityInfo: LaunchShortcutInfo? = null

    constructor()

    constructor(senseType: SenseType, gestureType: GestureType) : this() {
        this.senseType = senseType
        this.gestureType = gestureType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other == null || GestureAction::class.java != other.javaClass) {
            return false
        }

        // Equality compares only senseType, gestureType, gestureName and
        // packageName. The action and info fields are ignored.
        val that = other as GestureAction
        return senseType == that.senseType && gestureType == that.gestureType &&
            gestureName == that.gestureName && packageName == that.packageName
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null value returns 0, so unset fields contribute 0, which is
        // consistent with equals treating two nulls as equal.
        var result = senseType.hashCode()
        result = 31 * result + gestureType.hashCode()
        result = 31 * result + gestureName.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }
}
