/*
 * Settings preference for one permission, chosen by its key from five companion constants.
 * checkPermission asks PermissionUtil whether that permission is held. If it is, the preference is
 * disabled and given a summary saying whether the permission was the required one or an optional
 * one. newDialogInstance creates a disclosure fragment that reads the same key from its arguments
 * and fills the layout's subtitle and three rows for that permission. On the positive button, the
 * fragment starts the request, either through a runtime-permission launcher or through a
 * PermissionUtil helper.
 */
package app.calmevia.com.sensepad.preference

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat
import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.util.PermissionUtil

class PermissionDialogPreference(
    context: Context,
    attrs: AttributeSet?
) : DialogPreference(context, attrs), HasPreferenceDialog {

    /**
     * Only the draw-over-other-apps key counts as required; the other four count as optional. Each
     * when branch sets just its own flag, so at most one flag ends up true, and a key outside the
     * five leaves both false. This method never re-enables the preference or clears the summary,
     * so a not-granted result keeps whatever state it had.
     */
    fun checkPermission() {
        var isRequiredPermissionGranted = false
        var isOptionalPermissionGranted = false
        when (key) {
            KEY_DRAW_OVER_OTHER_APPS -> isRequiredPermissionGranted =
                PermissionUtil.hasDrawOverOtherAppsPermission(context, false)

            KEY_READ_CONTACT -> isOptionalPermissionGranted =
                PermissionUtil.hasReadContactsPermission(context, false)

            KEY_WRITE_SETTINGS -> isOptionalPermissionGranted =
                PermissionUtil.hasWriteSettingsPermission(context, false)

            KEY_BLUETOOTH_CONNECT -> isOptionalPermissionGranted =
                PermissionUtil.hasBluetoothConnectPermission(context, false)

            KEY_ACCESSIBILITY -> isOptionalPermissionGranted =
                PermissionUtil.hasAccessibilityPermission(context, false)
        }
        // A disabled preference takes no clicks, so once its permission is granted it can no
        // longer open its disclosure dialog.
        if (isRequiredPermissionGranted || isOptionalPermissionGranted) {
            isEnabled = false
        }
        // For example, a held draw-over permission sets the required-granted summary, while a held
        // contacts permission sets the optional-granted one.
        if (isRequiredPermissionGranted) {
            summary = context.getString(R.string.summary_required_permission_granted)
            return
        }
        if (isOptionalPermissionGranted) {
            summary = context.getString(R.string.summary_optional_permission_granted)
            return
        }
    }

    /**
     * The fragment receives only the key and later reads the permission choice back from its
     * arguments.
     */
    override fun newDialogInstance(key: String) = PermissionDialogFragmentCompat(key)

    // ActivityResultLauncher must be initialized in onCreate() or earlier
    class PermissionDialogFragmentCompat() : PreferenceDialogFragmentCompat() {
        // The framework recreates the fragment through the no-argument constructor, so the key
        // must live in the arguments bundle rather than in a field.
        constructor(key: String) : this() {
            arguments = Bundle(1).apply { putString(ARG_KEY, key) }
        }

        // The permission result is not used
        private val requestPermissionLauncher: ActivityResultLauncher<String> =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

        override fun onDialogClosed(positiveResult: Boolean) {
            // Do nothing
        }

        // This replaces the base dialog with one built from a custom layout, so the base class's
        // message and buttons are not used. The layout supplies its own two buttons, which are
        // wired at the end.
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            //<editor-fold desc="Initialization">
            val key = requireArguments().getString(ARG_KEY) ?: ""
            requireContext()
            // The view is inflated with a null parent because the AlertDialog hosts it through
            // setView, not a view group.
            val dialogView = layoutInflater.inflate(R.layout.dialog_permission_disclosure, null)
            // The dialog is created before the listeners below so their lambdas can capture it and
            // cancel it.
            val dialog = AlertDialog.Builder(requireActivity()).apply { setView(dialogView) }.create()

            // If the layout lacks any of these ids, the lookup yields null and the calls that
            // follow throw.
            val subtitleText = dialogView.findViewById<TextView>(R.id.disclosure_header_subtitle)
            val row1Icon = dialogView.findViewById<ImageView>(R.id.disclosure_row1_icon)
            val row1Title = dialogView.findViewById<TextView>(R.id.disclosure_row1_title)
            val row1Body = dialogView.findViewById<TextView>(R.id.disclosure_row1_body)
            val row2Icon = dialogView.findViewById<ImageView>(R.id.disclosure_row2_icon)
            val row2Title = dialogView.findViewById<TextView>(R.id.disclosure_row2_title)
            val row2Body = dialogView.findViewById<TextView>(R.id.disclosure_row2_body)
            val row3Icon = dialogView.findViewById<ImageView>(R.id.disclosure_row3_icon)
            val row3Title = dialogView.findViewById<TextView>(R.id.disclosure_row3_title)
            val row3Body = dialogView.findViewById<TextView>(R.id.disclosure_row3_body)

            // The titles are the same for every permission; only the subtitle, icons and bodies
            // depend on the key.
            row1Title.setText(R.string.disclosure_row1_title)
            row2Title.setText(R.string.disclosure_row2_title)
            row3Title.setText(R.string.disclosure_row3_title)
            //</editor-fold>
            when (key) {
                // Each branch sets a subtitle plus an icon and a body for all three rows, and row
                // 2 always shows ic_lock. A missing key, or one outside the five, matches no
                // branch and leaves these views as the layout defines them.
                KEY_DRAW_OVER_OTHER_APPS -> {
                    subtitleText.setText(R.string.disclosure_draw_subtitle)
                    row1Icon.setImageResource(android.R.drawable.ic_menu_view)
                    row1Body.setText(R.string.disclosure_draw_row1_body)
                    row2Icon.setImageResource(R.drawable.ic_lock)
                    row2Body.setText(R.string.disclosure_draw_row2_body)
                    row3Icon.setImageResource(R.drawable.ic_gesture)
                    row3Body.setText(R.string.disclosure_draw_row3_body)
                }

                KEY_READ_CONTACT -> {
                    subtitleText.setText(R.string.disclosure_read_contact_subtitle)
                    row1Icon.setImageResource(R.drawable.ic_action_show_contact)
                    row1Body.setText(R.string.disclosure_read_contact_row1_body)
                    row2Icon.setImageResource(R.drawable.ic_lock)
                    row2Body.setText(R.string.disclosure_read_contact_row2_body)
                    row3Icon.setImageResource(R.drawable.ic_gesture)
                    row3Body.setText(R.string.disclosure_read_contact_row3_body)
                }

                KEY_WRITE_SETTINGS -> {
                    subtitleText.setText(R.string.disclosure_write_settings_subtitle)
                    row1Icon.setImageResource(R.drawable.ic_settings)
                    row1Body.setText(R.string.disclosure_write_settings_row1_body)
                    row2Icon.setImageResource(R.drawable.ic_lock)
                    row2Body.setText(R.string.disclosure_write_settings_row2_body)
                    row3Icon.setImageResource(R.drawable.ic_action_brightness_change)
                    row3Body.setText(R.string.disclosure_write_settings_row3_body)
                }

                KEY_BLUETOOTH_CONNECT -> {
                    subtitleText.setText(R.string.disclosure_bluetooth_subtitle)
                    row1Icon.setImageResource(R.drawable.ic_bt_on)
                    row1Body.setText(R.string.disclosure_bluetooth_row1_body)
                    row2Icon.setImageResource(R.drawable.ic_lock)
                    row2Body.setText(R.string.disclosure_bluetooth_row2_body)
                    row3Icon.setImageResource(R.drawable.ic_gesture)
                    row3Body.setText(R.string.disclosure_bluetooth_row3_body)
                }

                KEY_ACCESSIBILITY -> {
                    subtitleText.setText(R.string.disclosure_accessibility_subtitle)
                    row1Icon.setImageResource(android.R.drawable.ic_menu_preferences)
                    row1Body.setText(R.string.disclosure_accessibility_row1_body)
                    row2Icon.setImageResource(R.drawable.ic_lock)
                    row2Body.setText(R.string.disclosure_accessibility_row2_body)
                    row3Icon.setImageResource(R.drawable.ic_gesture)
                    row3Body.setText(R.string.disclosure_accessibility_row3_body)
                }
            }

            // The request is started before the dialog closes. For the two runtime permissions,
            // launch returns at once and the result later reaches the empty callback.
            dialogView.findViewById<Button>(R.id.dialog_positive_button).setOnClickListener {
                requestPermission(requestPermissionLauncher)
                dialog.cancel()
            }
            // Declining only cancels the dialog; nothing here calls checkPermission, so the
            // preference state is unchanged.
            dialogView.findViewById<Button>(R.id.dialog_negative_button).setOnClickListener {
                dialog.cancel()
            }
            return dialog
        }

        // Two keys go through the runtime-permission launcher, and the other three go to
        // PermissionUtil request helpers with the context. If the key is missing, nothing happens.
        private fun requestPermission(launcher: ActivityResultLauncher<String>) {
            requireArguments().getString(ARG_KEY)?.let {
                when (it) {
                    KEY_DRAW_OVER_OTHER_APPS -> PermissionUtil.requestDrawOverOtherAppsPermission(requireContext())
                    KEY_READ_CONTACT -> launcher.launch(Manifest.permission.READ_CONTACTS)
                    KEY_WRITE_SETTINGS -> PermissionUtil.requestWriteSettingsPermission(requireContext())
                    // Manifest.permission.BLUETOOTH_CONNECT was added in API 31 (Android 12).
                    KEY_BLUETOOTH_CONNECT -> launcher.launch(Manifest.permission.BLUETOOTH_CONNECT)
                    KEY_ACCESSIBILITY -> PermissionUtil.requestAccessibilityPermission(requireContext())
                }
            }
        }
    }

    /**
     * These strings must equal the preferences' keys, because checkPermission compares key against
     * them and the fragment compares its ARG_KEY argument against them.
     */
    companion object {
        const val KEY_DRAW_OVER_OTHER_APPS = "PermissionDrawOverOtherApps"
        const val KEY_READ_CONTACT = "PermissionReadContact"
        const val KEY_WRITE_SETTINGS = "PermissionWriteSettings"
        const val KEY_BLUETOOTH_CONNECT = "PermissionBluetoothConnect"
        const val KEY_ACCESSIBILITY = "PermissionAccessibility"
    }
}
