/*
 * Value type pairing a tag's id, name and tagId with an action key and optional action details,
 * each of which defaults to null.
 */
package app.calmevia.com.sensepad.model

data class NfcTag(
    val id: String,
    val name: String,
    val tagId: String,
    val actionKey: String,
    val actionTypeName: String? = null,
    val actionParam: String? = null,
    val applicationInfo: LaunchApplicationInfo? = null,
    val activityInfo: LaunchShortcutInfo? = null,
    val contactInfo: ContactInfo? = null
)
