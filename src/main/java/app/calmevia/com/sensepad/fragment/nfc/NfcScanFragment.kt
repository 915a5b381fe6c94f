/*
 * Shows a scan prompt. Once the host reports a tag, it switches the title to the scanned message
 * and reveals a chip carrying the tag id. showTagScanned does nothing while the fragment has no
 * view.
 */
package app.calmevia.com.sensepad.fragment.nfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.R

import com.google.android.material.chip.Chip

class NfcScanFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_nfc_scan, container, false)
    }

    fun showTagScanned(tagId: String) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_scan_title)
            .setText(R.string.hint_nfc_tag_scanned)
        val chip = view.findViewById<Chip>(R.id.chip_tag_id)
        // The tag id is formatted into a string resource, so that resource decides where the id
        // sits in the text.
        chip.text = getString(R.string.label_nfc_tag_id, tagId)
        chip.visibility = View.VISIBLE
    }

    companion object {
        fun newInstance(): NfcScanFragment {
            return NfcScanFragment().apply { arguments = Bundle() }
        }
    }
}
