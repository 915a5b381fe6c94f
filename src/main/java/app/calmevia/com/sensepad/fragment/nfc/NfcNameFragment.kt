/*
 * Shows a single text field wrapped in a TextInputLayout and lets the host read it, fill it or
 * flag it with an error. Each accessor finds the views through the fragment's current view, so
 * before onCreateView or after the view is gone the setters do nothing and getName returns null.
 */
package app.calmevia.com.sensepad.fragment.nfc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.R

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class NfcNameFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_nfc_name, container, false)
    }

    fun getName(): String? {
        // Surrounding whitespace is trimmed, so input made only of spaces comes back as an empty
        // string, not null.
        return view?.findViewById<TextInputEditText>(R.id.et_tag_name)
            ?.text?.toString()?.trim()
    }

    fun setName(name: String) {
        view?.findViewById<TextInputEditText>(R.id.et_tag_name)?.setText(name)
    }

    fun clearError() {
        view?.findViewById<TextInputLayout>(R.id.til_tag_name)?.error = null
    }

    fun showError(message: String) {
        view?.findViewById<TextInputLayout>(R.id.til_tag_name)?.error = message
    }

    companion object {
        fun newInstance(): NfcNameFragment {
            return NfcNameFragment().apply { arguments = Bundle() }
        }
    }
}
