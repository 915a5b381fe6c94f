/*
 * Shows the gestures that GestureActionService offers and records the tapped one in the host
 * picker activity. Binding stores each GestureAction as the title view's tag, and the item touch
 * listener reads it back on a single tap, writes its gesture type into the activity's
 * GestureAction and sets the done button. A custom gesture disables done and moves the activity to
 * its next view, while any other gesture enables done and leaves the list in place.
 */
package app.calmevia.com.sensepad.fragment.actionpicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.service.GestureActionService;

import java.util.List;
import java.util.Objects;

import unnamed.GestureFragmentHolder;
import unnamed.GestureItemClickListener;

public class ChooseGestureFragment extends Fragment {

    /**
     * Row to highlight while binding; -1 highlights none. It is set only through the field, since
     * the arguments bundle stays empty.
     */
    public int selectedPosition = -1;

    public static ChooseGestureFragment newInstance(int selectedPosition) {
        ChooseGestureFragment fragment = new ChooseGestureFragment();
        fragment.setArguments(new Bundle());
        fragment.selectedPosition = selectedPosition;
        return fragment;
    }

    /**
     * Declares no methods; the touch listener casts it to GestureFragmentHolder to reach the
     * fragment, so any other implementation fails on a tap.
     */
    public interface GestureCallback {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gesture_list,
                container,
                false);

        // Without a RecyclerView root, the view is returned with no adapter and no tap handling.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView)view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            GestureActionService gestureActionService = new GestureActionService(getActivity());
            // The gesture list is read once, when the view is created.
            recyclerView.setAdapter(new GestureAdapter(gestureActionService.getAvailableGestures()));
            recyclerView.addOnItemTouchListener(new GestureTouchListener(getContext(),
                    new GestureFragmentHolder(this)));
        }
        return view;
    }

    public static class GestureTouchListener implements RecyclerView.OnItemTouchListener {

        public final GestureCallback callback;
        public final GestureDetector gestureDetector;

        public GestureTouchListener(Context context, GestureCallback callback) {
            this.callback = callback;

            // A true result from onSingleTapUp is what makes gestureDetector.onTouchEvent report a
            // tap on the up event; other events report false and are skipped.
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
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // Acts only on a single tap that lands on a row, and only when a callback is set.
            if (childView != null && callback != null && gestureDetector.onTouchEvent(e)) {
                TextView titleView = childView.findViewById(R.id.item_name);
                // Relies on the tag set to the bound GestureAction in onBindViewHolder.
                GestureAction item = (GestureAction)titleView.getTag();
                // Null while the fragment is detached, and then the tap changes nothing.
                ActionAndGesturePickerActivity activity = (ActionAndGesturePickerActivity) ((GestureFragmentHolder) callback).fragment.getActivity();
                if (activity != null) {
                    activity.getGestureAction().setGestureType(item.getGestureType());
                    // For a custom gesture, done stays off until a gesture is drawn. E.g. tapping
                    // the custom row disables done and advances, while tapping any other row
                    // enables done at once and stays on the list.
                    if (item.getGestureType() == GestureType.CUSTOM_GESTURE) {
                        activity.setDoneButtonEnabled(false);
                        activity.nextView();
                    } else {
                        activity.setDoneButtonEnabled(true);
                    }
                }
            }
            // Returns false so the rows keep receiving touches; as nothing is intercepted,
            // onTouchEvent is never called.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public class GestureAdapter extends RecyclerView.Adapter {

        public final List<GestureAction> gestures;

        public GestureAdapter(List<GestureAction> gestures) {
            this.gestures = gestures;
        }

        @Override
        public int getItemCount() {
            return gestures.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GestureViewHolder actionViewHolder = (GestureViewHolder)holder;
            GestureAction action = gestures.get(position);
            actionViewHolder.iconView.setImageResource(action.getGestureType().getIconResource());
            actionViewHolder
                    .iconView
                    .setColorFilter(ContextCompat.getColor(
                            Objects.requireNonNull(ChooseGestureFragment.this.getContext()),
                            R.color.colorAccent));

            actionViewHolder
                    .titleView
                    .setText(action.getGestureType().getTitle(ChooseGestureFragment
                                    .this
                                    .getContext()));

            actionViewHolder.titleView.setTag(action);

            // The else branch clears highlights left on recycled rows, so only the row at
            // selectedPosition is tinted.
            if (selectedPosition == actionViewHolder.getAdapterPosition()) {
                actionViewHolder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                                ChooseGestureFragment
                                        .this
                                        .getContext(), R.color.colorHighlight));
            } else {
                actionViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            // A new click listener is created on each bind, tied to this adapter and the current
            // holder.
            actionViewHolder.itemView.setOnClickListener(new GestureItemClickListener(this,
                    actionViewHolder));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.template_list_item,
                            parent,
                            false);
            return new GestureViewHolder(itemView);
        }

        public class GestureViewHolder extends RecyclerView.ViewHolder {

            public final ImageView iconView;
            public final TextView titleView;

            public GestureViewHolder(View view) {
                super(view);

                this.iconView = view.findViewById(R.id.item_icon);
                this.titleView = view.findViewById(R.id.item_name);
            }
        }
    }
}
