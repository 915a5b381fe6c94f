/*
 * Shows a preference with a custom layout whose image plays a frame animation selected by a string
 * attribute. The constructor reads that string from the InfoPreference styleable attributes,
 * onCreateView inflates the layout that holds the animation image, and onBindView maps the string
 * to a drawable resource and starts it each time the view is bound. A null or empty name leaves
 * the image untouched.
 */
package app.calmevia.com.sensepad.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.calmevia.com.sensepad.R;

/**
 * A preference template to showing information and an animation
 * with the description.
 */

public class InfoPreference extends Preference {
    /**
     * Animation file name.
     */
    private String mAnimationName;

    /**
     * Class default constructor.
     *
     * @param context Activity context to acces core views.
     * @param attrs   Custom attributes for this preference.
     */
    public InfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Placeholder value only; it is overwritten two lines below by whatever the attribute
        // holds, which can be null.
        mAnimationName = "";
        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.InfoPreference);
        // Index 0 is the first entry of the InfoPreference styleable array. getString returns null
        // when the attribute is not set in XML, a case that onBindView checks for.
        mAnimationName = typedArray.getString(0);
        // Returns the TypedArray to the framework once the value has been read, so the array must
        // not be used after this call.
        typedArray.recycle();
    }

    /**
     * Get current view and bind layout to the current view.
     *
     * @param view The current view for this class.
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // With no name, the view is never searched for the animation image and nothing is started.
        if (mAnimationName != null && mAnimationName.length() > 0) {
            ImageView img = view.findViewById(R.id.animation);
            // Each case name maps to the drawable with the same suffix, for example
            // "right_edge_swipe" selects animation_right_edge_swipe. Setting it as the background
            // is what makes getBackground below return that drawable.
            switch (mAnimationName) {
                case "shake":
                    img.setBackgroundResource(R.drawable.animation_shake);
                    break;
                case "chop":
                    img.setBackgroundResource(R.drawable.animation_chop);
                    break;
                case "twist":
                    img.setBackgroundResource(R.drawable.animation_twist);
                    break;
                case "wave":
                    img.setBackgroundResource(R.drawable.animation_wave);
                    break;
                case "icon_tap":
                    img.setBackgroundResource(R.drawable.animation_icon_tap);
                    break;
                case "icon_double_tap":
                    img.setBackgroundResource(R.drawable.animation_icon_double_tap);
                    break;
                case "icon_long_touch":
                    img.setBackgroundResource(R.drawable.animation_icon_long_touch);
                    break;
                case "left_edge_double_tap":
                    img.setBackgroundResource(R.drawable.animation_left_edge_double_tap);
                    break;
                case "left_edge_long_touch":
                    img.setBackgroundResource(R.drawable.animation_left_edge_long_touch);
                    break;
                case "left_edge_swipe":
                    img.setBackgroundResource(R.drawable.animation_left_edge_swipe);
                    break;
                case "left_edge_scroll":
                    img.setBackgroundResource(R.drawable.animation_left_edge_scroll);
                    break;
                case "right_edge_double_tap":
                    img.setBackgroundResource(R.drawable.animation_right_edge_double_tap);
                    break;
                case "right_edge_long_touch":
                    img.setBackgroundResource(R.drawable.animation_right_edge_long_touch);
                    break;
                case "right_edge_swipe":
                    img.setBackgroundResource(R.drawable.animation_right_edge_swipe);
                    break;
                case "right_edge_scroll":
                    img.setBackgroundResource(R.drawable.animation_right_edge_scroll);
                    break;
                case "bottom_edge_double_tap":
                    img.setBackgroundResource(R.drawable.animation_bottom_edge_double_tap);
                    break;
                case "bottom_edge_long_touch":
                    img.setBackgroundResource(R.drawable.animation_bottom_edge_long_touch);
                    break;
                case "bottom_edge_swipe":
                    img.setBackgroundResource(R.drawable.animation_bottom_edge_swipe);
                    break;
                case "bottom_edge_scroll":
                    img.setBackgroundResource(R.drawable.animation_bottom_edge_scroll);
                    break;
            }
            // The cast expects the selected resource to inflate to an AnimationDrawable, so each
            // mapped drawable has to be a frame animation.
            AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
            frameAnimation.start();
        }
    }

    /**
     * Bind layout for current preference.
     *
     * @param parent Parent view group for this preference.
     * @return Custom preference layout.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        // The default view built by the superclass is discarded and replaced by the custom layout.
        // That layout must contain R.id.animation for onBindView to find the image.
        super.onCreateView(parent);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returns null instead of a view when the layout inflater service cannot be obtained.
        return li != null ? li.inflate(R.layout.template_animation_preference, parent, false) : null;
    }
}
