/*
 * Accepts only the three NFC discovery actions and turns the tag's ID bytes into an uppercase hex
 * key for NfcTagRepository. If a tag is found and its stored configuration resolves to an action
 * type, the configuration is copied into a GestureAction and passed to ActionUtil.performAction.
 * Otherwise a toast reports an unknown tag. Every path ends in finish(), so the activity shows no
 * screen of its own.
 */
package app.calmevia.com.sensepad.activity

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.service.NfcTagRepository
import app.calmevia.com.sensepad.util.ActionUtil
import app.calmevia.com.sensepad.util.NfcTagActionUtil

/**
 * Receives NFC tag intents, looks up the scanned tag's configuration,
 * performs the stored action and finishes.
 */
class NfcDispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val action = intent?.action
        // Any other action, including a null intent or action, ends the activity at once.
        if (action != NfcAdapter.ACTION_TAG_DISCOVERED
            && action != NfcAdapter.ACTION_NDEF_DISCOVERED
            && action != NfcAdapter.ACTION_TECH_DISCOVERED
        ) {
            finish()
            return
        }

        // Uses the deprecated untyped lookup on every API level.
        @Suppress("DEPRECATION")
        val tag: Tag? = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG)

        if (tag == null) {
            finish()
            return
        }

        // Two hex digits per byte with no separator; for example, bytes 0x04 and 0xA1 give "04A1",
        // the form used as the repository key.
        val tagId = tag.id.joinToString(separator = "") { byte -> "%02X".format(byte) }
        val nfcTag = NfcTagRepository.getInstance(this).findByTagId(tagId)

        if (nfcTag != null) {
            // A null action type means the stored configuration maps to no action, and the user
            // sees the same message as for an unknown tag.
            val actionType = NfcTagActionUtil.resolveActionType(nfcTag)
            if (actionType != null) {
                GestureAction().apply {
                    this.actionType      = actionType
                    applicationInfo      = nfcTag.applicationInfo
                    activityInfo         = nfcTag.activityInfo
                    contactInfo          = nfcTag.contactInfo
                    actionParam          = nfcTag.actionParam
                }.also { gestureAction ->
                    ActionUtil.performAction(this, gestureAction, false)
                }
            } else {
                Toast.makeText(this, getString(R.string.message_nfc_tag_unknown), Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, getString(R.string.message_nfc_tag_unknown), Toast.LENGTH_SHORT).show()
        }

        // A toast shown above stays on screen after the activity finishes.
        finish()
    }
}
