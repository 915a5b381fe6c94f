/*
 * Lists the default gesture actions and sends a tapped one on to the next step of picking. The
 * adapter and the GestureActionService are built in onCreateView, and the list is refilled from
 * the service on each onStart. A tap goes down one of two paths. If an ActionSelectedListener is
 * set, by the host or by onAttach, the pickers and the parameter prompt go to it, and the Action
 * itself carries the entered parameter. Otherwise the host is cast to
 * ActionAndGesturePickerActivity, its gestureAction is changed directly, and its picker launchers
 * are used.
 */
package app.calmevia.com.sensepad.fragment.actionpicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity
import app.calmevia.com.sensepad.activity.ActivityPickerActivity
import app.calmevia.com.sensepad.activity.AppPickerActivity
import app.calmevia.com.sensepad.activity.ShortcutActivityPickerActivity
import app.calmevia.com.sensepad.enumeration.ActionType
import app.calmevia.com.sensepad.model.Action
import app.calmevia.com.sensepad.service.GestureActionService
import app.calmevia.com.sensepad.util.HandlerUtil
import app.calmevia.com.sensepad.util.IconTintUtil

import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Fragment to choose what action to perform from the list of available actions.
 */
class ChooseActionFragment : Fragment() {

    /**
     * Set in onCreateView and used by runLoadActions, which onStart triggers after the view has
     * been created.
     */
    private lateinit var actionListAdapter: ActionListAdapter
    private lateinit var gestureActionService: GestureActionService
    /**
     * When null, a tap instead writes into ActionAndGesturePickerActivity.gestureAction and opens
     * that activity's pickers.
     */
    var actionSelectedListener: ActionSelectedListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A pager that restores this fragment does not set the listener again; a host that is a
        // listener hands itself on.
        if (actionSelectedListener == null) actionSelectedListener = context as? ActionSelectedListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(
            R.layout.fragment_action_list, container, false
        )

        // Both are rebuilt each time the view is created, so a recreated view never keeps an old
        // adapter.
        actionListAdapter = ActionListAdapter(requireActivity())
        gestureActionService = GestureActionService(requireActivity())

        val actionListView: ListView = rootView.findViewById(R.id.action_list)
        actionListView.adapter = actionListAdapter

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Loading on every start fills the list again each time the fragment becomes started, not
        // only on first creation.
        loadActions()
    }

    private fun loadActions() {
        HandlerUtil.post(this::runLoadActions)
    }

    private fun runLoadActions() {

        val actions = gestureActionService.getDefaultActions()

        // With automatic notification off, clear and addAll raise no change events of their own.
        // The list then redraws once at the notify call instead of also showing an empty state in
        // between. ArrayAdapter's notifyDataSetChanged turns automatic notification back on.
        actionListAdapter.setNotifyOnChange(false)
        actionListAdapter.clear()
        actionListAdapter.addAll(actions)
        actionListAdapter.notifyDataSetChanged()
    }


    /**
     * The branches are tested in order. Contact, app, shortcut and activity types are matched
     * before requiresParam, so any of them that also needs a parameter still gets its picker and
     * never the text dialog.
     */
    private fun checkPermissionsBeforeNextView(action: Action) {
        // Copied into a local so the null check smart-casts; a mutable property could not be
        // smart-cast.
        val listener = actionSelectedListener
        if (listener != null) {
            when {
                action.type == ActionType.CALL_CONTACT || action.type == ActionType.SHOW_CONTACT -> showContactPickerForListener(action, listener)
                action.type == ActionType.LAUNCH_APP -> showAppPickerForListener(action, listener)
                action.type == ActionType.LAUNCH_SHORTCUT -> showShortcutPickerForListener(action, listener)
                action.type == ActionType.LAUNCH_ACTIVITY -> listener.launchActivityPickerForAction(action)
                action.type.requiresParam() -> showActionParamDialogForListener(action, listener)
                else -> listener.onActionSelected(action)
            }
            return
        }

        // Without a listener the host must be ActionAndGesturePickerActivity, or the cast throws.
        // The type is stored before any picker or dialog opens, so their result handlers find it
        // already on gestureAction.
        val activity = requireActivity() as ActionAndGesturePickerActivity
        activity.gestureAction.actionType = action.type

        when {
            action.type == ActionType.CALL_CONTACT || action.type == ActionType.SHOW_CONTACT -> showContactPicker()
            action.type == ActionType.LAUNCH_APP -> showAppPicker()
            action.type == ActionType.LAUNCH_SHORTCUT -> showShortcutActivityPicker()
            action.type == ActionType.LAUNCH_ACTIVITY -> showActivityPicker()
            action.type.requiresParam() -> showActionParamDialog(action.type)
            else -> activity.nextView()
        }
    }

    private fun showActionParamDialog(actionType: ActionType) {
        val context = requireContext()
        val activity = requireActivity() as ActionAndGesturePickerActivity
        // Fills the field with any parameter already stored on gestureAction; null becomes empty
        // text.
        val existingParam = activity.gestureAction.actionParam ?: ""
        val input = EditText(context)
        input.hint = actionType.paramHint(context)
        input.setText(existingParam)
        input.inputType = when (actionType) {
            ActionType.OPEN_URL, ActionType.OPEN_MAPS_LOCATION ->
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            ActionType.OPEN_DIALER ->
                InputType.TYPE_CLASS_PHONE
            else ->
                InputType.TYPE_CLASS_TEXT
        }
        input.isSingleLine = true
        // Converts 16 dp to pixels. For example, at density 2.0 this gives 32 px on the sides and
        // 16 px on top.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val container = FrameLayout(context)
        container.setPadding(padding, padding / 2, padding, 0)
        container.addView(input)

        MaterialAlertDialogBuilder(context)
            .setTitle(actionType.getTitle(context))
            .setMessage(R.string.title_action_param)
            .setView(container)
            .setPositiveButton(R.string.button_save) { _, _ ->
                activity.gestureAction.actionParam = input.text?.toString()?.trim()
                activity.nextView()
            }
            .setNegativeButton(R.string.button_cancel) { _, _ ->
                activity.gestureAction.actionType = null
            }
            .show()
    }

    /**
     * Mirrors showActionParamDialog, but the entered value goes into the Action, which is then
     * handed to the listener. The field starts empty, and cancel selects nothing.
     */
    private fun showActionParamDialogForListener(action: Action, listener: ActionSelectedListener) {
        val context = requireContext()
        val input = EditText(context)
        input.hint = action.type.paramHint(context)
        input.inputType = when (action.type) {
            ActionType.OPEN_URL, ActionType.OPEN_MAPS_LOCATION ->
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            ActionType.OPEN_DIALER ->
                InputType.TYPE_CLASS_PHONE
            else ->
                InputType.TYPE_CLASS_TEXT
        }
        input.isSingleLine = true
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val container = FrameLayout(context)
        container.setPadding(padding, padding / 2, padding, 0)
        container.addView(input)

        MaterialAlertDialogBuilder(context)
            .setTitle(action.type.getTitle(context))
            .setMessage(R.string.title_action_param)
            .setView(container)
            .setPositiveButton(R.string.button_save) { _, _ ->
                action.param = input.text?.toString()?.trim()
                listener.onActionSelected(action)
            }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    private fun showAppPicker() {
        // Here `activity` is the fragment's own activity property, because the local of that name
        // is only declared on the next line.
        val pickIntent = Intent(activity, AppPickerActivity::class.java)
        val activity = requireActivity() as ActionAndGesturePickerActivity
        activity.launchAppPicker(pickIntent)
    }

    private fun showAppPickerForListener(action: Action, listener: ActionSelectedListener) {
        listener.launchAppPickerForAction(action)
    }

    private fun showContactPicker() {
        // A pick request on the contacts URI, limited to the phone item type. The host's
        // launchContactPicker receives the result.
        val pickIntent = Intent(Intent.ACTION_PICK)
        pickIntent.setDataAndType(
            ContactsContract.Contacts.CONTENT_URI,
            ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        )
        val activity = requireActivity() as ActionAndGesturePickerActivity
        activity.launchContactPicker(pickIntent)
    }

    private fun showContactPickerForListener(action: Action, listener: ActionSelectedListener) {
        listener.launchContactPickerForAction(action)
    }

    private fun showShortcutActivityPicker() {
        val pickIntent = Intent(activity, ShortcutActivityPickerActivity::class.java)
        val activity = requireActivity() as ActionAndGesturePickerActivity
        activity.launchShortcutPicker(pickIntent)
    }

    /**
     * The activity picker returns the same extras as the shortcut picker, so its result goes
     * through the shortcut launcher.
     */
    private fun showActivityPicker() {
        val pickIntent = Intent(activity, ActivityPickerActivity::class.java)
        val activity = requireActivity() as ActionAndGesturePickerActivity
        activity.launchShortcutPicker(pickIntent)
    }

    private fun showShortcutPickerForListener(action: Action, listener: ActionSelectedListener) {
        listener.launchShortcutPickerForAction(action)
    }

    companion object {

        /**
         * JvmStatic lets Java callers use ChooseActionFragment.newInstance() directly. The
         * arguments bundle stays empty because the fragment reads no arguments.
         */
        @JvmStatic
        fun newInstance(): ChooseActionFragment {

            val fragment = ChooseActionFragment()
            val arguments = Bundle()
            fragment.arguments = arguments

            return fragment
        }
    }

    /**
     * Inner, so that row binding can reach requireContext and checkPermissionsBeforeNextView. The
     * resource id is 0 because getView inflates its own layout.
     */
    inner class ActionListAdapter(context: Context) :
        ArrayAdapter<Action>(context, 0) {

        /**
         * Inflating through a ContextThemeWrapper makes the rows use ActivityTheme whatever theme
         * the given context has.
         */
        private val inflater: LayoutInflater = ContextThemeWrapper(context, R.style.ActivityTheme)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // Reuses the recycled row when there is one. Every row uses template_list_item, so any
            // recycled view fits, and the binding below resets each field it uses.
            val view = convertView ?: inflater.inflate(
                R.layout.template_list_item, parent, false
            )

            val actionIconView: ImageView = view.findViewById(R.id.item_icon)
            val actionNameView: TextView = view.findViewById(R.id.item_name)

            val action = getItem(position)
            val helpButton: ImageButton = view.findViewById(R.id.item_help_button)

            if (action != null) {
                actionIconView.setImageResource(
                    action.type.getIconResource(null)
                )
                IconTintUtil.applyActionTint(actionIconView, requireContext())
                actionNameView.text = action.type.getTitle(requireContext())
                // The action is stored as the tag of both the row and its name view.
                actionNameView.tag = action
                view.tag = action
                // The listener is replaced on each bind, so a recycled row acts on the action it
                // now shows.
                view.setOnClickListener { checkPermissionsBeforeNextView(action) }

                IconTintUtil.applyActionTint(helpButton, requireContext())
                val description = action.type.getDescription(requireContext())
                // The help button appears only for action types that return a description. GONE
                // also removes the space the button would take.
                if (description != null) {
                    helpButton.visibility = View.VISIBLE
                    helpButton.setOnClickListener {
                        MaterialAlertDialogBuilder(requireContext())
                            .setTitle(action.type.getTitle(requireContext()))
                            .setMessage(description)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                } else {
                    // The button is hidden here because a recycled row may have had it visible for
                    // an earlier action.
                    helpButton.visibility = View.GONE
                }
            }

            return view
        }

    }

    /**
     * Implemented by the host, or handed in from onAttach. Each picker call takes the Action so
     * the host can fill it from the picker's result.
     */
    interface ActionSelectedListener {
        fun onActionSelected(action: Action)
        fun launchAppPickerForAction(action: Action)
        fun launchContactPickerForAction(action: Action)
        fun launchShortcutPickerForAction(action: Action)
        fun launchActivityPickerForAction(action: Action)
    }

}
