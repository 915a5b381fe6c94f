/*
 * Lets the user draw a custom gesture on a GestureOverlayView and stores it in the model of the
 * host ActionAndGesturePickerActivity. Starting a stroke replaces the model's gestureInfo with a
 * new GestureModel and disables the Done button. Ending the stroke either clears a drawing that is
 * too short or saves it and enables Done. onGestureEnded writes into the object that
 * onGestureStarted created, so the start callback must run first.
 */
package app.calmevia.com.sensepad.fragments.actionpicker;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activities.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.models.GestureModel;

public class DrawGestureFragment extends Fragment {
    /**
     * Minimum total gesture length, as returned by Gesture.getLength, for a drawing to be kept.
     */
    private final static float LENGTH_THRESHOLD = 600f;
    private Gesture mGesture;

    public DrawGestureFragment() {
    }

    public static DrawGestureFragment newInstance() {
        DrawGestureFragment fragment = new DrawGestureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw_gesture, container, false);

        GestureOverlayView overlay = (GestureOverlayView) view.findViewById(R.id.gestures_overlay);
        overlay.addOnGestureListener(new GesturesProcessor());
        return view;
    }

    private class GesturesProcessor implements GestureOverlayView.OnGestureListener {

        @Override
        public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
            mGesture = null;
            if (getActivity() != null) {
                ((ActionAndGesturePickerActivity) getActivity()).mGestureActionModel.gestureInfo = new GestureModel();
                ((ActionAndGesturePickerActivity) getActivity()).mDoneButton.setEnabled(false);
            }
        }

        @Override
        public void onGesture(GestureOverlayView overlay, MotionEvent event) {

        }

        @Override
        public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
            mGesture = overlay.getGesture();
            // A drawing shorter than 600 is erased without the fade animation, and Done stays
            // disabled from the start callback. For example, a length of 450 is dropped and a
            // length of 750 is kept.
            if (mGesture.getLength() < LENGTH_THRESHOLD)
                overlay.clear(false);
            else {
                if (getActivity() != null) {
                    ((ActionAndGesturePickerActivity) getActivity()).mGestureActionModel.gestureInfo.gesture = mGesture;
                    ((ActionAndGesturePickerActivity) getActivity()).mDoneButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {

        }
    }
}
