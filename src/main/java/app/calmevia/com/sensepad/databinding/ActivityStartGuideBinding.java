/*
 * Gives typed access to the activity_start_guide layout: an action button, a LinearLayout of
 * indicator dots and a ViewPager2 under a LinearLayout root. inflate creates the tree from the
 * layout and passes the root to bind. bind resolves all three children before building the
 * immutable binding, so a binding never holds a null view field.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.calmevia.com.sensepad.R;

import com.google.android.material.button.MaterialButton;

import unnamed.ThrowHelper;

public final class ActivityStartGuideBinding implements ViewBinding {

    public final MaterialButton guideActionButton;

    public final LinearLayout guideDotsIndicator;

    public final ViewPager2 guidePager;

    private final LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStartGuideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private ActivityStartGuideBinding(
            LinearLayout rootView,
            MaterialButton guideActionButton,
            LinearLayout guideDotsIndicator,
            ViewPager2 guidePager
    ) {
        this.rootView = rootView;
        this.guideActionButton = guideActionButton;
        this.guideDotsIndicator = guideDotsIndicator;
        this.guidePager = guidePager;
    }

    /**
     * Checks the action button, then the dots indicator, then the pager. Each check nests inside
     * the previous one, so when several IDs are absent, the error names the earliest in this
     * order. For example, if the indicator and pager are both missing, the indicator is reported.
     */
    public static ActivityStartGuideBinding bind(View view) {
        final int id_guide_action_button = R.id.guide_action_button;
        MaterialButton guideActionButton = ViewBindings.findChildViewById(view, id_guide_action_button);
        if (guideActionButton != null) {

        final int id_guide_dots_indicator = R.id.guide_dots_indicator;
        LinearLayout guideDotsIndicator = ViewBindings.findChildViewById(view, id_guide_dots_indicator);
        if (guideDotsIndicator != null) {

        final int id_guide_pager = R.id.guide_pager;
        ViewPager2 guidePager = ViewBindings.findChildViewById(view, id_guide_pager);
        if (guidePager != null) {
            // The root must be a LinearLayout. The cast throws ClassCastException for any other
            // root type.
            return new ActivityStartGuideBinding(
                    (LinearLayout) view,
                    guideActionButton,
                    guideDotsIndicator,
                    guidePager
            );
        }
        // Reached only after the button and indicator were found. getResourceName turns the
        // pager's integer ID into its readable resource name for the message.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_guide_pager)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_guide_dots_indicator)));
        return null;
        }
        // Outermost failure branch: the action button is looked up first, so its absence is
        // reported before any other view is checked.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_guide_action_button)));
        return null;
    }

    public static ActivityStartGuideBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and adds the root to the parent afterwards, so with
        // attachToParent true the parent must not be null.
        View root = inflater.inflate(R.layout.activity_start_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
