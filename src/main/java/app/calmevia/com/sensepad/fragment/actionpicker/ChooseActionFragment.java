/*
 * Shows the selectable actions in a list and turns a tap on a row into a step of the picker flow
 * hosted by ActionAndGesturePickerActivity. The adapter binds each Action from
 * GestureActionService.getDefaultActions() and stores it as the tag of the row's title view, and
 * the item touch listener reads that tag back to learn which action was tapped. A tap writes the
 * action type into the activity's GestureAction and then, based on the type's ordinal, checks a
 * permission before advancing, starts a separate picker activity for a result, or advances at
 * once. Picker results go back to the host activity, told apart by request codes 1001 to 1004.
 */
package app.calmevia.com.sensepad.fragment.actionpicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.activity.AppPickerActivity;
import app.calmevia.com.sensepad.activity.ShortcutActivityPickerActivity;
import app.calmevia.com.sensepad.model.Action;
import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.util.PermissionUtil;

import java.util.List;
import java.util.Objects;

import unnamed.ActionFragmentHolder;
import unnamed.ActionItemClickListener;

/**
 * Displays actions list to let the user choose one of them
 */
public class ChooseActionFragment extends Fragment {

    /**
     * Row to highlight, compared with each holder's adapter position while binding; -1 matches no
     * row, so nothing is highlighted. The value is held only in this field, not in the arguments
     * bundle, which stays empty.
     */
    public int selectedPosition = -1;

    /**
     * Sets the highlighted row directly on the field, e.g. newInstance(2) highlights the third row
     * and newInstance(-1) highlights none.
     */
    public static ChooseActionFragment newInstance(int selectedPosition) {
        ChooseActionFragment fragment = new ChooseActionFragment();
        fragment.setArguments(new Bundle());
        fragment.selectedPosition = selectedPosition;
        return fragment;
    }

    /**
     * Declares no methods; the touch listener casts its callback to ActionFragmentHolder to reach
     * the fragment, so an instance of any other type fails on the first tap.
     */
    public interface ActionCallback {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_action_list,
                container,
                false);
        // The list is set up only when the layout's root is a RecyclerView; otherwise the inflated
        // view is returned with no adapter and no tap handling.
        if (view instanceof RecyclerView) {
            final GestureActionService service = new GestureActionService(getActivity());
            RecyclerView recyclerView = (RecyclerView)view;
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The actions are fetched once here, and the adapter keeps this list reference rather
            // than reloading it.
            recyclerView.setAdapter(new ActionAdapter(service.getDefaultActions()));
            // Taps are turned into picker steps by this listener, which reaches back to this
            // fragment through the holder to find the host activity and to launch the contact
            // picker.
            recyclerView.addOnItemTouchListener(new ActionTouchListener(getActivity(),
                    new ActionFragmentHolder(this)));
        }
        return view;
    }

    /**
     * Watches touches on the list and reacts to single taps on a row without consuming any event.
     */
    public static class ActionTouchListener implements RecyclerView.OnItemTouchListener {


        /**
         * Must be an ActionFragmentHolder, since each handled tap casts it to one; when it is null
         * the listener ignores all touches.
         */
        public final ActionCallback callback;
        public final GestureDetector gestureDetector;

        public ActionTouchListener(Context context, ActionCallback callback) {
            this.callback = callback;

            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report true on
            // the up event of a single tap, which is when a tap is acted on; down, move and other
            // events report false and are skipped.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Finds the row under the touch point; touches outside any row give null and are
            // ignored.
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && callback != null && gestureDetector.onTouchEvent(e)) {
                TextView titleView = childView.findViewById(R.id.item_name);
                // The tag is set to the bound Action in onBindViewHolder, so this relies on the
                // row having been bound with that tag.
                Action item = (Action)titleView.getTag();
                // The host must be an ActionAndGesturePickerActivity because it is cast to one;
                // getActivity() is null while the fragment is detached, and then the tap is
                // dropped.
                ActionAndGesturePickerActivity pickerActivity =
                        (ActionAndGesturePickerActivity)((ActionFragmentHolder)callback)
                                .fragment
                                .getActivity();
                if (pickerActivity != null) {
                    // The type is stored before any permission check, so it stays recorded even
                    // when a check fails and the view does not advance.
                    pickerActivity.getGestureAction().setActionType(item.getType());

                    // Action types are matched by their declaration order
                    switch (item.getType().ordinal()) {
                        // Ordinals 0 to 5 share one branch that advances only when the
                        // accessibility permission check returns true.
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5: {
                            if (PermissionUtil.checkAccessibilityPermission(pickerActivity)) {
                                pickerActivity.nextView();
                            }
                            break;
                        }
                        // The picker is started from the host activity, so its result reaches the
                        // activity's onActivityResult under request code 1002, not this fragment;
                        // the view is not advanced here, and if the activity is gone nothing
                        // starts.
                        case 8:
                            Intent emailActivityPickerFragment = new Intent(((ActionFragmentHolder)callback)
                                    .fragment
                                    .getActivity(),
                                    AppPickerActivity.class);
                            FragmentActivity activity =
                                    ((ActionFragmentHolder)callback)
                                            .fragment
                                            .getActivity();
                            if (activity != null) {
                                activity.startActivityForResult(emailActivityPickerFragment,
                                    1002);
                            }
                            break;
                        // Same pattern with ActivityPickerActivity and request code 1003.
                        case 9:
                            Intent urlActivityPickerFragment = new Intent(((ActionFragmentHolder)callback)
                                    .fragment
                                    .getActivity(),
                                    ActivityPickerActivity.class);
                            FragmentActivity activityURL =
                                    ((ActionFragmentHolder)callback)
                                            .fragment
                                            .getActivity();
                            if (activityURL != null) {
                                activityURL.startActivityForResult(urlActivityPickerFragment,
                                    1003);
                            }
                            break;
                        // Same pattern with ShortcutActivityPickerActivity and request code 1004.
                        case 10:
                            Intent shortcutPickerFragment = new Intent(((ActionFragmentHolder)callback)
                                    .fragment
                                    .getActivity(),
                                    ShortcutActivityPickerActivity.class);
                            FragmentActivity activityShortcut =
                                    ((ActionFragmentHolder)callback)
                                            .fragment
                                            .getActivity();
                            if (activityShortcut != null) {
                                activityShortcut.startActivityForResult(shortcutPickerFragment,
                                    1004);
                            }
                            break;
                        // Ordinals 11 and 12 both open the contact picker but pass different
                        // checks, read contacts for 11 and call for 12; neither advances the view
                        // here.
                        case 11:
                            if (PermissionUtil.checkReadContacts(pickerActivity)) {
                                ((ActionFragmentHolder)callback).fragment
                                .launchContactPicker();
                            }
                            break;
                        case 12:
                            if (PermissionUtil.checkCallContacts(pickerActivity)) {
                                ((ActionFragmentHolder)callback).fragment
                                .launchContactPicker();
                            }
                            break;
                        // Ordinal 16 advances only when PermissionUtil.checkIsAdminActive returns
                        // true.
                        case 16:
                            ChooseActionFragment
                                    .ActionTouchListener
                                    .this
                                    .pickAdminDefaultAction(pickerActivity);
                            break;
                        // Ordinals 7, 22, 23 and 24 advance only when the settings-writable check
                        // returns true.
                        case 7:
                        case 22:
                        case 23:
                        case 24:
                            ChooseActionFragment
                                    .ActionTouchListener
                                    .this
                                    .pickSettingsDefaultAction(pickerActivity);
                            break;
                        // Every other ordinal, e.g. 6, 13 to 15, 17 to 21 or anything above 24,
                        // advances with no check.
                        default:
                            pickerActivity.nextView();
                            break;
                    }
                }
            }
            // Always false, so the list and its rows keep receiving every touch; because nothing
            // is intercepted, onTouchEvent below is never routed here.
            return false;
        }

        /**
         * One helper serves all four settings ordinals, so they are gated by the same check.
         */
        private void pickSettingsDefaultAction(ActionAndGesturePickerActivity pickerActivity) {
            if (PermissionUtil.checkIsSettingsWritable(pickerActivity)) {
                pickerActivity.nextView();
            }
        }

        private void pickAdminDefaultAction(ActionAndGesturePickerActivity pickerActivity) {
            if (PermissionUtil.checkIsAdminActive(pickerActivity)) {
                pickerActivity.nextView();
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Requests a pick from the contacts provider with the phone content type. It is started from
     * the host activity, so the chosen contact comes back to the activity's onActivityResult under
     * request code 1001; nothing starts while the fragment is detached.
     */
    public final void launchContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent,
                    1001);
        }
    }

    /**
     * Binds the action list to rows; the list is kept by reference, so later changes to it show
     * only after the adapter is notified.
     */
    public class ActionAdapter extends RecyclerView.Adapter {

        public final List<Action> actions;

        public ActionAdapter(List<Action> actions) {
            this.actions = actions;
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ActionViewHolder actionViewHolder = (ActionViewHolder)holder;
            Action action = actions.get(position);
            // getIconResource is passed null here, and the accent tint below is applied over
            // whichever icon it returns.
            actionViewHolder.iconView.setImageResource(action
                    .getType()
                    .getIconResource(null));
            // requireNonNull makes binding throw at once if the fragment has no context.
            actionViewHolder
                    .iconView
                    .setColorFilter(ContextCompat.getColor(
                            Objects.requireNonNull(ChooseActionFragment.this.getContext()),
                            R.color.colorAccent));

            actionViewHolder
                    .titleView
                    .setText(action
                            .getType()
                            .getTitle(ChooseActionFragment
                                    .this
                                    .getContext()));

            // The touch listener reads this tag to find the tapped action, so it must stay the
            // Action and stay on the title view.
            actionViewHolder.titleView.setTag(action);

            // Both branches set the background because rows are recycled; without the else, a
            // reused row could keep the highlight of an earlier position. E.g. with
            // selectedPosition 2 only the row at adapter position 2 is tinted.
            if (selectedPosition == actionViewHolder.getAdapterPosition()) {
                actionViewHolder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                                ChooseActionFragment
                                        .this
                                        .getContext(), R.color.colorHighlight));
            } else {
                actionViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            // A new click listener is created on each bind, tied to this adapter and the current
            // holder.
            actionViewHolder.itemView.setOnClickListener(new ActionItemClickListener(this,
                    actionViewHolder));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same item layout, so viewType is not consulted.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_list_item,
                            parent,
                            false);
            return new ActionViewHolder(itemView);
        }

        public class ActionViewHolder extends RecyclerView.ViewHolder {

            public final ImageView iconView;
            public final TextView titleView;

            /**
             * Looks up the icon and title once per created row, so binding does not search the
             * view tree again.
             */
            public ActionViewHolder(View view) {
                super(view);

                this.iconView = view.findViewById(R.id.item_icon);
                this.titleView = view.findViewById(R.id.item_name);
            }
        }
    }
}
