/*
 * Shows a preference row that plays a looping help animation. The animation is named by a custom
 * attribute that is read once in the constructor. onCreateView inflates a dedicated layout in
 * place of the default row. onBindView then maps the stored name to one of a fixed set of
 * animation drawables, sets it as the background of the row's R.id.animation view, and starts it.
 * A new animation needs its own case here plus a matching drawable resource.
 */
package app.calmevia.com.sensepad.preference;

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

public class InfoPreference extends Preference {
    /**
     * Set once from the attribute at index 0 of R.styleable.InfoPreference, and compared against
     * the case labels in onBindView.
     */
    public final String animationName;
    public InfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 is the first attribute declared in the InfoPreference styleable, so reordering
        // those declarations changes which value this reads.
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.InfoPreference);
        animationName = attributes.getString(0);
        // Recycling returns the TypedArray to the system pool, so no reads may follow this call.
        attributes.recycle();
    }

    @Override
    public void onBindView(View view) {
        // The super call binds the standard preference views before the animation is set up.
        super.onBindView(view);
        // Setup the View's animation
        if (animationName.length() > 0) {
            ImageView animation = view.findViewById(R.id.animation);
            // Each case loads the drawable named animation_ followed by the same text, so "shake"
            // selects animation_shake and "nav_bar_tap" selects animation_nav_bar_tap.
            switch (animationName) {
                case "bottom_edge_double_tap": {
                    animation.setBackgroundResource(R.drawable.animation_bottom_edge_double_tap);
                    break;
                }
                case "bottom_edge_long_touch": {
                    animation.setBackgroundResource(R.drawable.animation_bottom_edge_long_touch);
                    break;
                }
                case "bottom_edge_scroll": {
                    animation.setBackgroundResource(R.drawable.animation_bottom_edge_scroll);
                    break;
                }
                case "bottom_edge_swipe": {
                    animation.setBackgroundResource(R.drawable.animation_bottom_edge_swipe);
                    break;
                }
                case "chop": {
                    animation.setBackgroundResource(R.drawable.animation_chop);
                    break;
                }
                case "icon_double_tap": {
                    animation.setBackgroundResource(R.drawable.animation_icon_double_tap);
                    break;
                }
                case "icon_long_touch": {
                    animation.setBackgroundResource(R.drawable.animation_icon_long_touch);
                    break;
                }
                case "icon_tap": {
                    animation.setBackgroundResource(R.drawable.animation_icon_tap);
                    break;
                }
                case "left_edge_double_tap": {
                    animation.setBackgroundResource(R.drawable.animation_left_edge_double_tap);
                    break;
                }
                case "left_edge_long_touch": {
                    animation.setBackgroundResource(R.drawable.animation_left_edge_long_touch);
                    break;
                }
                case "left_edge_scroll": {
                    animation.setBackgroundResource(R.drawable.animation_left_edge_scroll);
                    break;
                }
                case "left_edge_swipe": {
                    animation.setBackgroundResource(R.drawable.animation_left_edge_swipe);
                    break;
                }
                case "nav_bar_double_tap": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_double_tap);
                    break;
                }
                case "nav_bar_long_touch": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_long_touch);
                    break;
                }
                case "nav_bar_swipe_down": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_swipe_down);
                    break;
                }
                case "nav_bar_swipe_left": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_swipe_left);
                    break;
                }
                case "nav_bar_swipe_right": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_swipe_right);
                    break;
                }
                case "nav_bar_swipe_up": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_swipe_up);
                    break;
                }
                case "nav_bar_tap": {
                    animation.setBackgroundResource(R.drawable.animation_nav_bar_tap);
                    break;
                }
                case "right_edge_double_tap": {
                    animation.setBackgroundResource(R.drawable.animation_right_edge_double_tap);
                    break;
                }
                case "right_edge_long_touch": {
                    animation.setBackgroundResource(R.drawable.animation_right_edge_long_touch);
                    break;
                }
                case "right_edge_scroll": {
                    animation.setBackgroundResource(R.drawable.animation_right_edge_scroll);
                    break;
                }
                case "right_edge_swipe": {
                    animation.setBackgroundResource(R.drawable.animation_right_edge_swipe);
                    break;
                }
                case "shake": {
                    animation.setBackgroundResource(R.drawable.animation_shake);
                    break;
                }
                case "twist": {
                    animation.setBackgroundResource(R.drawable.animation_twist);
                    break;
                }
                case "wave": {
                    animation.setBackgroundResource(R.drawable.animation_wave);
                    break;
                }
            }
            ((AnimationDrawable)animation.getBackground()).start();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        int res = R.layout.template_animation_preference;
        // The view built by super is discarded, and the custom template is returned instead; it
        // must contain R.id.animation for onBindView to find.
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            return inflater.inflate(res, parent, false);
        }
        // This null is returned only when the inflater service cannot be obtained.
        return null;
    }
}
