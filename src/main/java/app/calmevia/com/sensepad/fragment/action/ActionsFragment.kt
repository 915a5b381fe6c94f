/*
 * Shows the user's saved gesture-to-action mappings in a list and lets them add a mapping, delete
 * one, or limit one to a single app through a long-press menu. Data flows from
 * GestureActionService into the inner adapter via runLoadActions. Each edit changes the adapter's
 * items, writes the whole list back with saveGestureActions, then calls ViewService restartAll.
 * Two result launchers return into the fragment: the add picker triggers a reload, and the app
 * picker applies a scope to the action stored in pendingScopeTarget before launch. The host
 * activity's add button is wired to this fragment only between onResume and onPause.
 */
package app.calmevia.com.sensepad.fragment.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity
import app.calmevia.com.sensepad.activity.AppPickerActivity
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.service.GestureActionService
import app.calmevia.com.sensepad.service.GestureService
import app.calmevia.com.sensepad.service.ViewService
import app.calmevia.com.sensepad.util.HandlerUtil
import app.calmevia.com.sensepad.util.IconTintUtil

import java.text.MessageFormat

@Suppress("DEPRECATION")
class ActionsFragment : Fragment() {

    private lateinit var emptyActionsState: View
    private lateinit var infoTextView: TextView
    private lateinit var actionList: ListView
    /**
     * Holds the in-memory list; its items are what every edit saves back, so it must be loaded
     * before any delete or scope change runs.
     */
    private lateinit var adapter: GestureActionAdapter

    private lateinit var gestureActionService: GestureActionService

    private lateinit var gestureService: GestureService

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the fragment is created.
     */
    private val addActionLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A cancelled picker leaves the list untouched; only RESULT_OK reloads from
                    // storage.
                    loadActions()
                }
            }

    private val appScopePickerLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                val target = pendingScopeTarget
                // The target is cleared before the result is checked, so a cancelled pick cannot
                // leave a stale target behind for a later result.
                pendingScopeTarget = null
                if (result.resultCode == Activity.RESULT_OK && target != null) {
                    // The picker reports the chosen app under the "packageName" extra; a missing
                    // extra ends the flow without changing anything.
                    val packageName = result.data?.getStringExtra("packageName")
                    if (packageName != null) {
                        // This can still be refused if the new scope would duplicate another
                        // mapping.
                        setActionScope(target, packageName)
                    }
                }
            }

    private lateinit var addFirstActionButton: View

    private fun addGestureAction() {
        val intent = Intent(activity, ActionAndGesturePickerActivity::class.java)
        addActionLauncher.launch(intent)
    }

    private fun loadActions() {
        // A detached fragment has no activity, so the reload is skipped; runOnUiThread runs at
        // once when already on the UI thread.
        val hostActivity = activity ?: return
        hostActivity.runOnUiThread { runLoadActions(this, hostActivity) }
    }

    private fun checkForEmpty() {
        // The empty-state update is deferred through HandlerUtil.post rather than run inline.
        HandlerUtil.post { updateEmptyState(this) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_actions, container, false)
        actionList = view.findViewById(R.id.actions_list)
        adapter = GestureActionAdapter(requireActivity())
        actionList.adapter = adapter
        gestureActionService = GestureActionService(requireContext())
        gestureService = GestureService(requireContext())
        emptyActionsState = view.findViewById(R.id.empty_actions_state)
        infoTextView = view.findViewById(R.id.no_actions_text)
        addFirstActionButton = view.findViewById(R.id.btn_add_first_action)
        // Both add buttons route through the companion helpers to the same picker launch.
        addFirstActionButton.setOnClickListener { onCreateViewAddClick(this, it) }
        loadActions()
        // Makes a long-press on a row call onCreateContextMenu with an AdapterContextMenuInfo.
        registerForContextMenu(actionList)
        checkForEmpty()
        return view
    }

    override fun onPause() {
        super.onPause()
        // The add button belongs to the activity, so its listener is dropped here to keep it from
        // calling into a paused fragment.
        requireActivity().findViewById<View>(R.id.action_fab_button).setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().findViewById<View>(R.id.action_fab_button).setOnClickListener { onResumeAddClick(this, it) }
        // Reloading on every resume picks up actions saved while another screen was showing.
        loadActions()
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val menuInfo = item.menuInfo as AdapterView.AdapterContextMenuInfo
        // The row's tag is the GestureAction set at the end of getView.
        val actionToDelete = menuInfo.targetView.tag as GestureAction
        when (item.itemId) {
            MENU_ID_REMOVE -> deleteAction(actionToDelete)
            MENU_ID_LIMIT_TO_APP -> launchAppScopePicker(actionToDelete)
            MENU_ID_CLEAR_APP_LIMIT -> setActionScope(actionToDelete, null)
        }
        // The super result is returned whatever item was handled.
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInfo as AdapterView.AdapterContextMenuInfo
        // The menu header reuses the row's already formatted title text.
        menu.setHeaderTitle((menuInfo.targetView.findViewById<View>(R.id.item_name) as TextView).text)
        val target = menuInfo.targetView.tag as? GestureAction
        // An unscoped action (or a row without a tag) offers limiting; a scoped one offers
        // clearing, so only one of the two options appears.
        if (target?.packageName == null) {
            menu.add(0, MENU_ID_LIMIT_TO_APP, 0, R.string.button_limit_to_app)
        } else {
            menu.add(0, MENU_ID_CLEAR_APP_LIMIT, 0, R.string.button_remove_app_limit)
        }
        // Delete has order 1, so it sits below the scope option.
        menu.add(0, MENU_ID_REMOVE, 1, R.string.button_delete)
    }

    private fun deleteAction(gestureAction: GestureAction) {
        // Notification is turned off so remove does not redraw by itself; notifyDataSetChanged
        // then redraws once and turns notification back on.
        adapter.setNotifyOnChange(false)
        adapter.remove(gestureAction)
        adapter.notifyDataSetChanged()
        val gestureName = gestureAction.gestureName
        if (gestureName != null) {
            // A custom gesture's stored drawing is removed by name; actions without a gesture name
            // skip this.
            gestureService.removeGesture(gestureName)
        }
        // Storage is rewritten with the full remaining list, not just the removed entry.
        gestureActionService.saveGestureActions(adapter.getItems())

        Toast.makeText(activity, R.string.message_action_deleted, Toast.LENGTH_SHORT).show()
        checkForEmpty()
        // Restarting only after the save lets the restarted views see the new list.
        ViewService.getInstance(requireContext()).restartAll()
    }

    // Tracks which action is having its app scope edited while the picker is open.
    private var pendingScopeTarget: GestureAction? = null

    private fun launchAppScopePicker(gestureAction: GestureAction) {
        // The launcher callback takes no arguments, so the action being edited is kept in a field
        // until the result comes back.
        pendingScopeTarget = gestureAction
        val intent = Intent(requireContext(), AppPickerActivity::class.java)
        appScopePickerLauncher.launch(intent)
    }

    /**
     * A null packageName clears the scope. Example: if A and B share sense, gesture type and name
     * and B is limited to package P, then limiting A to P is rejected, and so is clearing B's
     * limit when A is unscoped.
     */
    private fun setActionScope(gestureAction: GestureAction, packageName: String?) {
        val items = adapter.getItems()
        // Reject a scope change that would duplicate another action's mapping in that scope.
        val alreadyMapped = items.any { other ->
            other !== gestureAction &&
                    other.senseType == gestureAction.senseType &&
                    other.gestureType == gestureAction.gestureType &&
                    other.gestureName == gestureAction.gestureName &&
                    other.packageName == packageName
        }
        if (alreadyMapped) {
            Toast.makeText(activity, R.string.warning_gesture_already_mapped, Toast.LENGTH_SHORT).show()
            return
        }
        // The action object is shared with the adapter, so changing it here updates the list
        // without reloading.
        gestureAction.packageName = packageName
        gestureActionService.saveGestureActions(items)
        adapter.notifyDataSetChanged()
        ViewService.getInstance(requireContext()).restartAll()
    }

    /**
     * The layout resource is 0 because getView inflates its own row layout.
     */
    inner class GestureActionAdapter(context: Context) : ArrayAdapter<GestureAction>(context, 0) {

        private val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        private fun getApplicationIconDrawable(packageName: String): Drawable? {
            return try {
                requireActivity().packageManager.getApplicationIcon(packageName)
            } catch (_: PackageManager.NameNotFoundException) {
                // An app that is no longer installed yields no icon, and the action-type icon is
                // used instead.
                null
            }
        }

        private fun getApplicationLabel(packageName: String): String {
            return try {
                val pm = requireActivity().packageManager
                pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
            } catch (_: PackageManager.NameNotFoundException) {
                // An unknown package is shown by its raw package name.
                packageName
            }
        }

        /**
         * Returns a fresh list of the adapter's current item references, skipping null entries;
         * the result is what gets saved.
         */
        fun getItems(): List<GestureAction> {
            val list = ArrayList<GestureAction>()
            for (i in 0 until count) {
                getItem(i)?.let { list.add(it) }
            }
            return list
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused and every field is set again below, so no value from a
            // previous item remains.
            val view: View = convertView ?: inflater.inflate(R.layout.template_list_item_sub_icon, parent, false)
            // A null item returns the row as is, without a tag.
            val item = getItem(position) ?: return view

            val iconImageView = view.findViewById<ImageView>(R.id.item_left_icon)
            val titleTextView = view.findViewById<TextView>(R.id.item_name)
            val subtitleTextView = view.findViewById<TextView>(R.id.item_desc)
            val infoImageView = view.findViewById<ImageView>(R.id.item_right_icon)

            // Resolve the action payload (label + optional custom icon) — shared between the subtitle and the icon.
            val actionType = item.actionType
            var actionLabel: CharSequence = ""
            var actionIcon: Drawable? = null
            when (actionType) {
                ActionType.LAUNCH_APP -> {
                    item.applicationInfo?.let { appInfo ->
                        actionIcon = getApplicationIconDrawable(appInfo.packageName)
                        actionLabel = appInfo.name
                    }
                }
                ActionType.LAUNCH_SHORTCUT, ActionType.LAUNCH_ACTIVITY -> {
                    item.activityInfo?.let { activityInfo ->
                        if (activityInfo.getIcon() != null) {
                            // A shortcut or activity's own bitmap icon is preferred over its app's
                            // icon.
                            activityInfo.getIcon()?.let { actionIcon = BitmapDrawable(resources, it) }
                        } else {
                            actionIcon = getApplicationIconDrawable(activityInfo.packageName)
                        }
                        actionLabel = activityInfo.name
                    }
                }
                ActionType.CALL_CONTACT, ActionType.SHOW_CONTACT -> {
                    actionLabel = item.contactInfo?.name ?: ""
                }
                else -> {}
            }

            // Left icon: the drawn bitmap for a custom gesture, otherwise the gesture type's icon.
            val gestureIcon: Drawable? =
                if (GestureType.CUSTOM_GESTURE == item.gestureType) {
                    // A custom gesture shows its stored drawing; if there is no name or no bitmap,
                    // the left icon is null.
                    item.gestureName?.let { gestureService.getGestureBitmap(it) }?.let { BitmapDrawable(resources, it) }
                } else {
                    item.gestureType?.let { ContextCompat.getDrawable(requireContext(), it.iconResource) }
                }

            // Right icon: the app/shortcut icon, falling back to the action type's icon.
            val infoIcon = actionIcon
                    ?: actionType?.let { ContextCompat.getDrawable(requireContext(), it.getIconResource(null)) }

            iconImageView.setImageDrawable(gestureIcon)
            infoImageView.setImageDrawable(infoIcon)
            // Whether the right icon is an app/shortcut icon rather than an action glyph.
            val colorIcon = (actionType == ActionType.LAUNCH_APP
                    || actionType == ActionType.LAUNCH_SHORTCUT || actionType == ActionType.LAUNCH_ACTIVITY)
                    && actionIcon != null
            // The flag is true only when the right icon is a real app or shortcut icon, not the
            // action type's glyph.
            IconTintUtil.applyTint(infoImageView, colorIcon, requireContext())

            // Title: sense - gesture -> action; subtitle: action label plus optional app scope.
            val sensePart = item.senseType?.let { resources.getText(it.titleResource) } ?: ""
            val gesturePart = item.gestureType?.let { resources.getText(it.titleResource) } ?: ""
            val actionPart = actionType?.getTitle(requireContext()) ?: ""
            // Missing parts become empty strings, so an action with no sense type gets a title
            // that starts with " - ".
            titleTextView.text = MessageFormat.format("{0} - {1} -> {2}", sensePart, gesturePart, actionPart)

            val scopeLabel: String? = item.packageName?.let { pkg ->
                getString(R.string.label_only_in_app, getApplicationLabel(pkg))
            }
            // Example: label "Camera" plus a scope gives "Camera · " followed by the scope text;
            // with no label only the scope text shows.
            val subtitle = when {
                scopeLabel == null -> actionLabel
                actionLabel.isEmpty() -> scopeLabel
                else -> "$actionLabel · $scopeLabel"
            }
            subtitleTextView.text = subtitle
            // An empty subtitle hides the line so the title can stand alone.
            subtitleTextView.visibility = if (subtitleTextView.text.isEmpty()) View.GONE else View.VISIBLE

            // The tag lets the context menu get back to this row's action.
            view.tag = item
            return view
        }
    }

    companion object {
        /**
         * These ids are shared by onCreateContextMenu and onContextItemSelected; changing one
         * means changing both.
         */
        private const val MENU_ID_REMOVE = 1
        private const val MENU_ID_LIMIT_TO_APP = 2
        private const val MENU_ID_CLEAR_APP_LIMIT = 3

        @JvmStatic
        internal fun updateEmptyState(fragment: ActionsFragment) {
            // A count of 0 shows the empty state and hides the list; otherwise the reverse.
            if (fragment.adapter.count == 0) {
                fragment.emptyActionsState.visibility = View.VISIBLE
                fragment.infoTextView.setText(R.string.message_no_actions)
                fragment.actionList.visibility = View.GONE
            } else {
                fragment.actionList.visibility = View.VISIBLE
                fragment.emptyActionsState.visibility = View.GONE
            }
        }

        @JvmStatic
        internal fun onCreateViewAddClick(fragment: ActionsFragment, view: View) {
            fragment.addGestureAction()
        }

        @JvmStatic
        internal fun onResumeAddClick(fragment: ActionsFragment, view: View) {
            fragment.addGestureAction()
        }

        @JvmStatic
        internal fun runLoadActions(fragment: ActionsFragment, activity: FragmentActivity) {
            // The runnable may run after the fragment is removed, so nothing is touched unless it
            // is still added.
            if (!fragment.isAdded) {
                return
            }
            // The list is cleared and refilled with automatic notification off, then redrawn once.
            fragment.adapter.setNotifyOnChange(false)
            fragment.adapter.clear()
            val gestureActions = fragment.gestureActionService.getSavedGestureActions()
            fragment.adapter.addAll(gestureActions)
            fragment.adapter.notifyDataSetChanged()
            // The host's add button is enabled after each load.
            activity.findViewById<View>(R.id.action_fab_button).isEnabled = true
            fragment.checkForEmpty()
        }
    }
}
