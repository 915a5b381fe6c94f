/*
 * Lists the gestures that fit the picker activity's chosen action type as an expandable list, with
 * one group per sense type, and writes the user's pick back into the activity's shared
 * GestureAction. onCreateView builds the adapter around this fragment's own groups list and
 * children map. Each onResume refills those same collections in place and notifies the adapter, so
 * the adapter is never replaced. Tapping a row opens the pro purchase dialog, moves the activity
 * to its next view for a custom gesture, or finishes the pick through the activity's done call. A
 * row's info button opens a separate info screen.
 */
package app.calmevia.com.sensepad.fragment.actionpicker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.calmevia.com.sensepad.R
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity
import app.calmevia.com.sensepad.activity.GestureInfoActivity
import app.calmevia.com.sensepad.billing.BuyProDialog
import app.calmevia.com.sensepad.billing.ProEntitlement
import app.calmevia.com.sensepad.enumeration.GestureInfoType
import app.calmevia.com.sensepad.enumeration.GestureType
import app.calmevia.com.sensepad.enumeration.SenseType
import app.calmevia.com.sensepad.model.GestureAction
import app.calmevia.com.sensepad.service.GestureActionService
import app.calmevia.com.sensepad.service.SettingService
import app.calmevia.com.sensepad.util.IconTintUtil

import java.text.MessageFormat
import java.util.LinkedHashMap

class ChooseGestureFragment : Fragment() {
    /**
     * Shared by reference with the adapter, which reads it on every call, so it is only cleared
     * and refilled, never reassigned.
     */
    private var groups: MutableList<SenseType> = mutableListOf()
    /**
     * Insertion order matches the order of groups, because both are filled in the same loop.
     */
    private var children: LinkedHashMap<SenseType, List<GestureAction>> = linkedMapOf()
    /**
     * The activity's own object rather than a copy of it; picks made in onGestureClick write
     * straight into it. It is set in onCreateView, which runs before onResume reads it.
     */
    private lateinit var gestureAction: GestureAction
    private lateinit var pickerActivity: ActionAndGesturePickerActivity
    private lateinit var settingsService: SettingService
    private lateinit var gestureExpandableListAdapter: GestureExpandableListAdapter

    private fun loadGestureActions() {
        // With no action type chosen, it returns before clearing, so whatever list was shown
        // before stays.
        val actionType = gestureAction.actionType ?: return
        groups.clear()
        children.clear()
        val gestureActionService = GestureActionService(requireContext())
        val allGestureActions = gestureActionService.getAvailableGestureActions()

        // Keeps an entry only if its gesture type is one the action type lists and the action type
        // supports its sense type.
        val filteredGestureActions = allGestureActions.filter { al ->
            actionType.gestureTypes.contains(al.gestureType) && actionType.supportsSenseType(al.senseType)
        }
        // Groups by sense type, then sorts the keys by enum ordinal so groups appear in
        // declaration order. Null keys sort first and are then dropped in the loop below.
        val groupedByMainGesture = filteredGestureActions.groupBy { gesture -> gesture.senseType }
            .toSortedMap(compareBy { it?.ordinal })
        groupedByMainGesture.forEach { entry ->
            val senseType = entry.key
            if (senseType != null) {
                groups.add(senseType)
                children[senseType] = entry.value
            }
        }
        // Required because the adapter holds these same collections and would otherwise keep
        // drawing stale counts.
        gestureExpandableListAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_gesture_list, container, false)
        settingsService = SettingService.getInstance(requireContext())
        // Passes the live list and map, not copies, which is what lets loadGestureActions update
        // the adapter in place.
        gestureExpandableListAdapter = GestureExpandableListAdapter(requireContext(), groups, children)
        // The cast throws if the fragment is hosted by any other activity type.
        pickerActivity = requireActivity() as ActionAndGesturePickerActivity
        gestureAction = pickerActivity.gestureAction
        val gestureList: ExpandableListView = view.findViewById(R.id.gesture_list)
        gestureList.setAdapter(gestureExpandableListAdapter)
        return view
    }

    override fun onResume() {
        super.onResume()
        loadGestureActions()
    }

    /**
     * Declared inner so it can reach requireContext, getString and loadGestureActions on the
     * enclosing fragment.
     */
    inner class GestureExpandableListAdapter(
        context: Context,
        private val groups: List<SenseType>,
        children: Map<SenseType, List<GestureAction>>
    ) : BaseExpandableListAdapter() {

        private val children: Map<SenseType, List<GestureAction>>
        /**
         * Inflates rows through a ContextThemeWrapper so they take ActivityTheme's attributes,
         * whatever context was passed in.
         */
        private val inflater: LayoutInflater = ContextThemeWrapper(context, R.style.ActivityTheme)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getChild(groupPosition: Int, childPosition: Int): GestureAction {
            val gestureActions = children[groups[groupPosition]]
            // A missing map entry or a child index past the end yields a fresh empty GestureAction
            // instead of throwing. A bad group index still throws from groups[groupPosition].
            return gestureActions?.getOrNull(childPosition) ?: GestureAction()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when there is one. The click and info listeners are reset
            // below on every bind, so a reused row acts for its current child.
            val v: View = convertView ?: inflater.inflate(R.layout.template_list_item_with_info, parent, false)
            val action_sub_child_icon = v.findViewById<ImageView>(R.id.item_icon)
            val action_sub_child_text = v.findViewById<TextView>(R.id.item_name)
            val action_sub_child_info = v.findViewById<ImageButton>(R.id.item_info)

            val child = getChild(groupPosition, childPosition)
            if (child is GestureAction) {
                val gestureAction = child
                gestureAction.gestureType?.let { gestureType ->
                    action_sub_child_icon.setImageResource(gestureType.iconResource)
                    IconTintUtil.applyActionTint(action_sub_child_icon, requireContext())
                    action_sub_child_text.setText(gestureType.titleResource)
                }
                v.setOnClickListener { view -> onGestureClick(gestureAction, this, this@ChooseGestureFragment, view) }
                var gestureInfoType: GestureInfoType? = null
                // The info lookup needs both types. If either is null, or the lookup returns null,
                // the info button is removed from layout with GONE.
                if (gestureAction.senseType != null && gestureAction.gestureType != null) {
                    gestureInfoType = GestureInfoType.getGestureInfoType(gestureAction.senseType!!, gestureAction.gestureType!!)
                }
                if (gestureInfoType != null) {
                    // Copied into a non-null val so the click lambda captures a value that cannot
                    // be null.
                    val infoType: GestureInfoType = gestureInfoType
                    action_sub_child_info.setVisibility(View.VISIBLE)
                    action_sub_child_info.setOnClickListener { view -> openGestureInfo(this@ChooseGestureFragment, infoType, view) }
                } else {
                    action_sub_child_info.setVisibility(View.GONE)
                }

            }
            return v
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // A group with no entry in the map counts as having 0 children.
            return children[groups[groupPosition]]?.size ?: 0
        }

        override fun getGroup(groupPosition: Int): Any {
            return groups[groupPosition]
        }

        override fun getGroupCount(): Int {
            return groups.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val v = convertView ?: inflater.inflate(R.layout.template_list_item_sub, parent, false)
            val action_sub_group_icon = v.findViewById<ImageView>(R.id.item_icon)
            val action_sub_group_text = v.findViewById<TextView>(R.id.item_name)
            val action_sub_group_desc = v.findViewById<TextView>(R.id.item_desc)
            val action_sub_group_indicator = v.findViewById<ImageView>(R.id.expand_indicator)

            val group = getGroup(groupPosition)
            if (group is SenseType) {
                val sense = group
                action_sub_group_icon.setImageResource(sense.iconResource)
                IconTintUtil.applyActionTint(action_sub_group_icon, requireContext())
                action_sub_group_text.setText(sense.titleResource)
                val childCount = getChildrenCount(groupPosition)
                // Only counts above 1 take the plural string, so both 0 and 1 use the singular
                // one. The count is passed as the MessageFormat argument.
                action_sub_group_desc.setText(MessageFormat.format(getString(if (childCount > 1) R.string.message_gestures_available else R.string.message_gesture_available), childCount))
            }
            // Turns the expand arrow 180 degrees while the group is open and back to 0 when it is
            // closed.
            action_sub_group_indicator.setRotation(if (isExpanded) 180f else 0f)
            return v
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        init {
            this.children = children
        }

        /**
         * Builds the intent with the picker activity as its context and passes the info type under
         * the "GESTURE_INFO_TYPE" extra key.
         */
        fun openGestureInfo(chooseGestureFragment: ChooseGestureFragment, gestureInfoType: GestureInfoType, view: View) {
            val activity = chooseGestureFragment.pickerActivity
            val intent = Intent(activity, GestureInfoActivity::class.java)
            intent.putExtra("GESTURE_INFO_TYPE", gestureInfoType)
            chooseGestureFragment.startActivity(intent)
        }

        fun onGestureClick(gestureAction: GestureAction, gestureExpandableListAdapter: GestureExpandableListAdapter, chooseGestureFragment: ChooseGestureFragment, view: View) {
            // A row without a sense type ignores the tap.
            val sense = gestureAction.senseType ?: return
            if (!gestureExpandableListAdapter.canSelect(sense)) {
                // Hands loadGestureActions to the dialog as its callback, so the list is rebuilt
                // with the latest entitlement state whenever the callback runs.
                BuyProDialog.show(chooseGestureFragment.requireActivity(), chooseGestureFragment.getString(sense.titleResource)) {
                    chooseGestureFragment.loadGestureActions()
                }
                return
            }
            // Copies only the sense and gesture types into the activity's object; the list's own
            // GestureAction is not handed over.
            chooseGestureFragment.gestureAction.senseType = gestureAction.senseType
            chooseGestureFragment.gestureAction.gestureType = gestureAction.gestureType
            // A custom gesture still has to be drawn, so Done stays disabled until
            // DrawGestureFragment accepts a long enough stroke. Any other gesture completes the
            // pick at once.
            if (GestureType.CUSTOM_GESTURE == chooseGestureFragment.gestureAction.gestureType) {
                chooseGestureFragment.pickerActivity.setDoneButtonEnabled(false)
                chooseGestureFragment.pickerActivity.nextView()
            } else {
                chooseGestureFragment.pickerActivity.done(view)
            }
        }

        private fun canSelect(sense: SenseType): Boolean {
            // Only sense types marked as pro need an active entitlement; all others are always
            // selectable.
            if (sense.isProFeature && !ProEntitlement.isActive(requireContext())) {
                return false
            }
            return true
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChooseGestureFragment {
            val fragment = ChooseGestureFragment()
            // Empty arguments, because neither fragment reads any; all state comes from the host
            // activity.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
