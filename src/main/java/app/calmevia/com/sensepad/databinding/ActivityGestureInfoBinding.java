/*
 * Holds typed references to the activity_gesture_info layout's Lottie animation view and summary
 * text. inflate() builds the layout and forwards the root to bind(). bind() looks up both views by
 * ID and fails through ThrowHelper.fail with the missing view's resource name if either is absent.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.airbnb.lottie.LottieAnimationView;

import unnamed.ThrowHelper;

public final class ActivityGestureInfoBinding implements ViewBinding {
  /**
   * bind() casts the root to LinearLayout, so the layout's root element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final TextView summary;

  private ActivityGestureInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LottieAnimationView animation, @NonNull TextView summary) {
    this.rootView = rootView;
    this.animation = animation;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGestureInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGestureInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. addView attaches it afterwards only when asked, and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_gesture_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGestureInfoBinding bind(@NonNull View rootView) {
    int id;
    // animation is checked before summary, so if both are missing the message names animation.
    missingId: {
      id = R.id.animation;
      LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      return new ActivityGestureInfoBinding((LinearLayout) rootView, animation, summary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if ThrowHelper.fail returns normally.
    return null;
  }
}
