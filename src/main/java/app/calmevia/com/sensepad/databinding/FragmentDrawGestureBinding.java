/*
 * Gives typed access to the fragment_draw_gesture layout: a CoordinatorLayout root holding a
 * GestureOverlayView, a hint card and a status pill that contains a dot and a text. inflate builds
 * the tree from the layout and passes its root to bind. bind looks up all five children and only
 * creates the binding once each one is found.
 */
package app.calmevia.com.sensepad.databinding;

import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.card.MaterialCardView;

import unnamed.ThrowHelper;

public final class FragmentDrawGestureBinding implements ViewBinding {

    public final MaterialCardView drawHintCard;

    /**
     * Typed as a plain View, so the binding offers no widget-specific API for the dot. Any view
     * type with this ID will bind.
     */
    public final View drawStatusDot;

    public final MaterialCardView drawStatusPill;

    public final TextView drawStatusText;

    /**
     * The framework android.gesture overlay, exposed directly so the fragment can attach gesture
     * listeners to it.
     */
    public final GestureOverlayView gesturesOverlay;

    private final CoordinatorLayout rootView;

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root gets no container layout params and stays detached, which fits a
     * fragment's onCreateView when no container is passed.
     */
    public static FragmentDrawGestureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private FragmentDrawGestureBinding(
            CoordinatorLayout rootView,
            MaterialCardView drawHintCard,
            View drawStatusDot,
            MaterialCardView drawStatusPill,
            TextView drawStatusText,
            GestureOverlayView gesturesOverlay
    ) {
        this.rootView = rootView;
        this.drawHintCard = drawHintCard;
        this.drawStatusDot = drawStatusDot;
        this.drawStatusPill = drawStatusPill;
        this.drawStatusText = drawStatusText;
        this.gesturesOverlay = gesturesOverlay;
    }

    /**
     * Resolves IDs in this order: the hint card, the status dot, the status pill, the status text,
     * then the overlay. Each lookup is nested in the previous success. For example, if
     * draw_status_pill and gestures_overlay are both missing, the message names draw_status_pill
     * and the overlay is never searched for.
     */
    public static FragmentDrawGestureBinding bind(View view) {
        final int id_draw_hint_card = R.id.draw_hint_card;
        MaterialCardView drawHintCard = ViewBindings.findChildViewById(view, id_draw_hint_card);
        if (drawHintCard != null) {

        final int id_draw_status_dot = R.id.draw_status_dot;
        View drawStatusDot = ViewBindings.findChildViewById(view, id_draw_status_dot);
        if (drawStatusDot != null) {

        final int id_draw_status_pill = R.id.draw_status_pill;
        MaterialCardView drawStatusPill = ViewBindings.findChildViewById(view, id_draw_status_pill);
        if (drawStatusPill != null) {

        final int id_draw_status_text = R.id.draw_status_text;
        TextView drawStatusText = ViewBindings.findChildViewById(view, id_draw_status_text);
        if (drawStatusText != null) {

        final int id_gestures_overlay = R.id.gestures_overlay;
        GestureOverlayView gesturesOverlay = ViewBindings.findChildViewById(view, id_gestures_overlay);
        if (gesturesOverlay != null) {
            // The root is cast to CoordinatorLayout, so a layout with another root type fails here
            // with ClassCastException after all five lookups have succeeded.
            return new FragmentDrawGestureBinding(
                    (CoordinatorLayout) view,
                    drawHintCard,
                    drawStatusDot,
                    drawStatusPill,
                    drawStatusText,
                    gesturesOverlay
            );
        }
        // The innermost failure branch: the overlay is checked last, so this runs only when the
        // card, dot, pill and text were all found.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_gestures_overlay)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_draw_status_text)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_draw_status_pill)));
        return null;
        }
        // The status dot is missing after the hint card was found. The pill, text and overlay are
        // not searched for in this case.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_draw_status_dot)));
        return null;
        }
        // The outermost branch: draw_hint_card is looked up first, so its absence is reported
        // before any other ID is checked.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_draw_hint_card)));
        return null;
    }

    public static FragmentDrawGestureBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches manually afterwards, so passing attachToParent true with
        // a null parent is not allowed.
        View root = inflater.inflate(R.layout.fragment_draw_gesture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
