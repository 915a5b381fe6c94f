/*
 * Lists saved NFC tags and the action each one triggers, behind a Pro entitlement check.
 * onViewCreated wires the repository, the list, the adapter and the buttons. onResume points the
 * host activity's shared action button at the record screen for Pro users or at settings for
 * everyone else, then calls refreshView. refreshView reloads every tag into the adapter and
 * chooses between the list and an empty state. onPause detaches that button's listener again.
 * Tapping a tag opens it for editing, and a long press offers edit or delete.
 */
package app.calmevia.com.sensepad.fragment.setting

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.activity.NfcTagRecordActivity
import app.calmevia.com.sensepad.activity.SettingsActivity
import app.calmevia.com.sensepad.billing.ProEntitlement
import app.calmevia.com.sensepad.databinding.FragmentNfcTagActionsBinding
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.model.NfcTag
import app.calmevia.com.sensepad.service.NfcTagRepository
import app.calmevia.com.sensepad.util.IconTintUtil
import app.calmevia.com.sensepad.util.NfcTagActionUtil

class NfcTagActionsFragment : Fragment() {
    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that window throws.
     */
    private var _binding: FragmentNfcTagActionsBinding? = null
    private val binding get() = _binding!!

    /**
     * These are assigned in onViewCreated, which the lifecycle runs before onResume, so
     * refreshView and the listeners can rely on them.
     */
    private lateinit var repository: NfcTagRepository
    private lateinit var tagsList: ListView
    private lateinit var emptyNfcState: View
    private lateinit var addFirstNfcTagButton: View
    private lateinit var adapter: NfcTagAdapter

    /**
     * The entitlement is checked again on each call rather than cached, so a change shows up on
     * the next resume.
     */
    private fun isProVersion(): Boolean {
        return ProEntitlement.isActive(requireContext())
    }

    private fun refreshView() {
        val isPro = isProVersion()
        binding.layoutProLocked.visibility = if (isPro) View.GONE else View.VISIBLE

        // Hide both views; the matching one is shown once the tags are loaded
        tagsList.visibility = View.GONE
        emptyNfcState.visibility = View.GONE

        // Users without Pro see only the locked panel. The list and the empty state both stay
        // hidden, and the repository is never read.
        if (!isPro) return

        val tags = repository.getAll()
        // Notifications are paused during clear and addAll, so the list redraws once on the
        // explicit notifyDataSetChanged instead of after each change. ArrayAdapter's
        // notifyDataSetChanged also turns auto-notify back on.
        adapter.setNotifyOnChange(false)
        adapter.clear()
        adapter.addAll(tags)
        adapter.notifyDataSetChanged()

        // Zero tags shows the empty state with its add button; one or more tags shows the list.
        if (tags.isEmpty()) {
            emptyNfcState.visibility = View.VISIBLE
        } else {
            tagsList.visibility = View.VISIBLE
        }
    }

    private fun showTagMenu(tag: NfcTag, anchor: View) {
        val popup = PopupMenu(requireContext(), anchor)
        // Item ids 1 and 2 are local to this popup and are matched in the click listener below.
        // The order argument keeps Edit above Delete.
        popup.menu.add(0, 1, 0, R.string.button_edit)
        popup.menu.add(0, 2, 1, R.string.button_delete)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> startActivity(NfcTagRecordActivity.createEditIntent(requireContext(), tag.id))
                2 -> {
                    // After the delete, refreshView reloads from the repository, so the removed
                    // tag disappears. If it was the last tag, the empty state appears.
                    repository.delete(tag.id)
                    refreshView()
                    Toast.makeText(requireContext(), R.string.message_nfc_tag_deleted,
                        Toast.LENGTH_SHORT).show()
                }
            }
            // Every item click is reported as handled.
            true
        }
        popup.show()
    }

    /**
     * Binds each NfcTag to a row with an NFC icon, a "name -> action label" title, an optional
     * description and an icon for the action target. It is an inner class so it can use the
     * fragment's activity and resources.
     */
    inner class NfcTagAdapter(context: android.content.Context) :
        ArrayAdapter<NfcTag>(context, 0) {

        private val inflater = context.getSystemService(
            android.content.Context.LAYOUT_INFLATER_SERVICE
        ) as android.view.LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup): View {
            // convertView is reused when the list offers one, so every field below must be set on
            // each call to overwrite the row's previous content; that is why descView visibility
            // is set both ways.
            val view = convertView ?: inflater.inflate(
                R.layout.template_list_item_sub_icon, parent, false
            )
            // A null item returns the view unchanged.
            val tag = getItem(position) ?: return view

            val itemIcon = view.findViewById<ImageView>(R.id.item_left_icon)
            val nameView = view.findViewById<TextView>(R.id.item_name)
            val descView = view.findViewById<TextView>(R.id.item_desc)
            val iconView = view.findViewById<ImageView>(R.id.item_right_icon)

            itemIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_nfc))

            val actionType = NfcTagActionUtil.resolveActionType(tag)
            val actionLabel = NfcTagActionUtil.getActionLabel(context, tag)
            // For example, a tag named Desk whose label resolves to Open app shows "Desk -> Open
            // app".
            nameView.text = "${tag.name} -> $actionLabel"

            // The description comes from the record that matches the action type: the app name,
            // the activity name or the contact name. Any other type falls back to actionParam. A
            // missing value becomes an empty string, which hides the line.
            val description = when (actionType) {
                ActionType.LAUNCH_APP -> tag.applicationInfo?.name
                ActionType.LAUNCH_SHORTCUT, ActionType.LAUNCH_ACTIVITY -> tag.activityInfo?.name
                ActionType.CALL_CONTACT, ActionType.SHOW_CONTACT -> tag.contactInfo?.name
                else -> tag.actionParam
            } ?: ""
            descView.text = description
            descView.visibility = if (description.isBlank()) View.GONE else View.VISIBLE

            // App actions use the installed app's icon. Shortcut and activity actions prefer their
            // stored bitmap and fall back to their package's app icon. Other types get no app
            // icon.
            val appIcon: Drawable? = when (actionType) {
                ActionType.LAUNCH_APP -> tag.applicationInfo?.let { getAppIcon(it.packageName) }
                ActionType.LAUNCH_SHORTCUT, ActionType.LAUNCH_ACTIVITY -> tag.activityInfo?.let {
                    it.getIcon()?.let { bmp -> BitmapDrawable(resources, bmp) } ?: getAppIcon(it.packageName)
                }
                else -> null
            }

            if (appIcon != null) {
                iconView.setImageDrawable(appIcon)
            } else {
                // Without an app icon, the action type supplies a drawable resource; a null action
                // type falls back to the gesture drawable.
                val iconRes = actionType?.getIconResource(null) ?: R.drawable.ic_gesture
                iconView.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            }
            // Tells the tint helper whether an app icon was found or a resource drawable is shown.
            IconTintUtil.applyTint(iconView, appIcon != null, context)

            return view
        }

        /**
         * An unknown or uninstalled package gives null, which sends getView to the resource
         * fallback.
         */
        private fun getAppIcon(pkg: String): Drawable? = try {
            requireActivity().packageManager.getApplicationIcon(pkg)
        } catch (e: PackageManager.NameNotFoundException) { null }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNfcTagActionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held while the fragment itself lives on.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Detaches the click handler from the activity's shared action button while this screen is
        // not resumed.
        requireActivity().findViewById<View>(R.id.action_fab_button).setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()
        val fab = requireActivity().findViewById<View>(R.id.action_fab_button)
        // Pro users go to the record screen for a new tag; others are sent to settings.
        if (isProVersion()) {
            fab.setOnClickListener {
                startActivity(Intent(requireContext(), NfcTagRecordActivity::class.java))
            }
        } else {
            fab.setOnClickListener {
                startActivity(Intent(requireContext(), SettingsActivity::class.java))
            }
        }
        // The list is reloaded on every resume, so tags added or edited in the record screen
        // appear when the user returns.
        refreshView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        repository = NfcTagRepository.getInstance(requireContext())
        tagsList = binding.nfcTagsList
        emptyNfcState = binding.emptyNfcState
        addFirstNfcTagButton = binding.btnAddFirstNfcTag

        adapter = NfcTagAdapter(requireContext())
        tagsList.adapter = adapter
        // The clicked position maps directly to an adapter item; a null item is ignored.
        tagsList.setOnItemClickListener { _, _, position, _ ->
            val tag = adapter.getItem(position)
            tag?.let {
                startActivity(NfcTagRecordActivity.createEditIntent(requireContext(), it.id))
            }
        }
        tagsList.setOnItemLongClickListener { _, v, position, _ ->
            val tag = adapter.getItem(position)
            tag?.let { showTagMenu(it, v) }
            // Returning true consumes the long press, so it does not also fire the item click.
            true
        }

        binding.btnUpgradePro.setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        addFirstNfcTagButton.setOnClickListener {
            startActivity(Intent(requireContext(), NfcTagRecordActivity::class.java))
        }
    }
}
