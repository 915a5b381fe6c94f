/*
 * Shows the available actions in a RecyclerView and lets the user pick one for the gesture being
 * set up in ActionAndGesturePickerActivity. A tap on a row writes the chosen action type into the
 * activity's mGestureActionModel. It then moves the activity to its next view or opens a contact
 * or app picker, or stays put when a PermissionManager check returns false. The adapter tracks the
 * highlighted row in selectedPosition and mirrors it into the activity's selectedActionPosition.
 * The host must be ActionAndGesturePickerActivity, because the code casts its activity to that
 * type.
 */
package app.calmevia.com.sensepad.fragments.actionpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activities.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.activities.AppPickerActivity;
import app.calmevia.com.sensepad.managers.GestureActionManager;
import app.calmevia.com.sensepad.managers.PermissionManager;
import app.calmevia.com.sensepad.managers.ResourceManager;
import app.calmevia.com.sensepad.models.ActionModel;

import java.util.List;

public class ChooseActionFragment extends Fragment {
    /**
     * Adapter position of the highlighted row; -1 matches no row, so nothing is highlighted on
     * first bind.
     */
    private int selectedPosition = -1;

    public ChooseActionFragment() {
    }

    /**
     * The position goes straight into the field; the arguments Bundle stays empty.
     */
    public static ChooseActionFragment newInstance(int position) {
        ChooseActionFragment fragment = new ChooseActionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.selectedPosition = position;
        return fragment;
    }

    /**
     * Because the activity starts the picker, the chosen contact comes back to the activity's
     * onActivityResult with request code 1001, not to this fragment.
     */
    private void showContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        Activity mActivity = getActivity();
        if (mActivity != null)
            mActivity.startActivityForResult(intent, 1001);
    }

    /**
     * Works like the contact picker, with request code 1002 for the app chosen in
     * AppPickerActivity.
     */
    private void showAppPicker() {
        Intent intent = new Intent(getActivity(), AppPickerActivity.class);
        Activity activity = getActivity();
        if (activity != null)
            activity.startActivityForResult(intent, 1002);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            final GestureActionManager mGestureActionManager = new GestureActionManager(getActivity());
            RecyclerView recyclerView = (RecyclerView) view;
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Adapter positions index the manager's default action list in its own order.
            recyclerView.setAdapter(new ActionRecyclerViewAdapter(mGestureActionManager.getDefaultActions()));

            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // onBindViewHolder stored the ActionModel as the tag of the row's text view,
                    // so the tapped row view is enough to recover its action.
                    final ActionModel action = (ActionModel) view.findViewById(R.id.picker_item_text).getTag();
                    if (getActivity() != null)
                        ((ActionAndGesturePickerActivity) getActivity()).mGestureActionModel.actionType = action.type;
                    switch (action.type) {
                        case OPEN_SETTING_DRAWER:
                            // Each gated case advances or opens a picker only when its check
                            // returns true; otherwise this tap does nothing more.
                            if (PermissionManager.checkIsSettingsWritable(getActivity()))
                                ((ActionAndGesturePickerActivity) getActivity()).nextView();
                            break;
                        case CALL_CONTACT:
                            if (PermissionManager.checkCallContacts(getActivity()))
                                showContactPicker();
                            break;
                        case SHOW_CONTACT:
                            if (PermissionManager.checkReadContacts(getActivity()))
                                showContactPicker();
                            break;
                        case LAUNCH_APP:
                            showAppPicker();
                            break;
                        case LOCK_DEVICE:
                            if (PermissionManager.checkIsAdminActive(getActivity()))
                                ((ActionAndGesturePickerActivity) getActivity()).nextView();
                            break;
                        case LAUNCH_CAMERA:
                        case TOGGLE_FLASHLIGHT:
                            if (PermissionManager.checkIsCameraAccessible(getActivity()))
                                ((ActionAndGesturePickerActivity) getActivity()).nextView();
                            break;
                        // The remaining actions need nothing further and move straight on.
                        default:
                            ((ActionAndGesturePickerActivity) getActivity()).nextView();
                            break;
                    }
                }
            }));
        }
        return view;
    }

    interface ClickListener {
        void onClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into single-tap callbacks. The GestureDetector returns true
     * only on the up event of a tap, so drags and long presses never reach clickListener.
     */
    private class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        RecyclerTouchListener(Context context, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                public void onLongPress(MotionEvent e) {

                }
            });
        }

        /**
         * Returning false means the RecyclerView never takes over the touch stream, so the rows,
         * including each row's own click listener, still get the events.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * {@link RecyclerView.Adapter} to populate the action list.
     */
    class ActionRecyclerViewAdapter extends RecyclerView.Adapter<ActionRecyclerViewAdapter.ViewHolder> {

        private final List<ActionModel> mActions;

        ActionRecyclerViewAdapter(List<ActionModel> actions) {
            mActions = actions;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_picker_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            ActionModel action = mActions.get(position);
            holder.icon.setImageResource(ResourceManager.getActionIcon(action.type));
            holder.icon.setColorFilter(getResources().getColor(R.color.colorAccent));
            holder.name.setText(ResourceManager.getActionDescription(getActivity(), action.type));
            holder.name.setTag(action);
            if (selectedPosition == holder.getAdapterPosition())
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.colorHighlight));
            else
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);

            // Here a tap records the position, mirrors it into the activity and rebinds all rows
            // to move the highlight. For example, tapping row 2 and then row 5 changes
            // selectedPosition from 2 to 5, and the full rebind resets row 2 to transparent.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = holder.getAdapterPosition();
                    if (getActivity() != null)
                        ((ActionAndGesturePickerActivity) getActivity()).selectedActionPosition = selectedPosition;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mActions.size();
        }

        /**
         * Holds the row's icon and text views so that binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;

            ViewHolder(View v) {
                super(v);
                icon = (ImageView) v.findViewById(R.id.picker_item_image);
                name = (TextView) v.findViewById(R.id.picker_item_text);
            }
        }
    }
}
