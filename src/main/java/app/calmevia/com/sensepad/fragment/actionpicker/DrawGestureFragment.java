/*
 * Lets the user draw a gesture on a GestureOverlayView and hands it to the host picker activity
 * once it is long enough. Each new stroke resets the stored gesture and disables the done button.
 * When the stroke ends, a gesture shorter than 500 is cleared from the overlay, while a longer one
 * is saved in the activity's GestureAction and enables done.
 */
package app.calmevia.com.sensepad.fragment.actionpicker;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;

public class DrawGestureFragment extends Fragment {

    /**
     * Last gesture read from the overlay, set to null when a new one starts; it still holds a
     * too-short gesture after that gesture is rejected.
     */
    public Gesture gesture;

    public static DrawGestureFragment newInstance() {
        DrawGestureFragment fragment = new DrawGestureFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw_gesture,
                container,
                false);

        GestureOverlayView gestureOverlayView = view.findViewById(R.id.gestures_overlay);
        gestureOverlayView.addOnGestureListener(new GestureListener());

        return view;
    }

    public class GestureListener implements GestureOverlayView.OnGestureListener {

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            // Replacing the activity's gesture with an empty Gesture and disabling done means an
            // abandoned or rejected stroke never leaves an older gesture selected.
            gesture = null;
            if (getActivity() != null) {
                ((ActionAndGesturePickerActivity)getActivity()).getGestureAction().setGesture(new Gesture());
                ((ActionAndGesturePickerActivity)getActivity()).setDoneButtonEnabled(false);
            }
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            // getLength sums the length of all strokes. E.g. 320 is below 500, so the overlay is
            // cleared with no fade and the activity keeps the empty Gesture with done disabled,
            // while 640 is stored and enables done.
            gesture = overlay.getGesture();
            // Too short gestures are discarded
            if (gesture.getLength() < 500.0F) {
                overlay.clear(false);
            } else {
                // While the fragment is detached, an accepted gesture stays only in the field.
                if (getActivity() != null) {
                    ((ActionAndGesturePickerActivity)getActivity()).getGestureAction().setGesture(gesture);
                    ((ActionAndGesturePickerActivity)getActivity()).setDoneButtonEnabled(true);
                }
            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
        }
    }
}
