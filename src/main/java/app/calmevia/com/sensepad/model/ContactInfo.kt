/*
 * Serializable contact record holding an id, a display name and a phone number.
 */
package app.calmevia.com.sensepad.model

import java.io.Serializable

data class ContactInfo(
    val id: String,
    val name: String,
    val phoneNumber: String
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
