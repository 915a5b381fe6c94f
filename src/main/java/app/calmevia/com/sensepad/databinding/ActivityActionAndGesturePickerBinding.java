/*
 * Holds typed references to the views of the activity_action_and_gesture_picker layout. inflate()
 * builds the layout from resources and passes its root to bind(). bind() finds the app bar, done
 * button, lower button wrapper and pager by ID and hands them to the private constructor. If any
 * of them is missing, bind() reports the first missing ID's resource name through
 * ThrowHelper.fail.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.calmevia.com.sensepad.R;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.ThrowHelper;

public final class ActivityActionAndGesturePickerBinding implements ViewBinding {
  /**
   * bind() casts the root to RelativeLayout, so a layout whose root is another type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button done;

  @NonNull
  public final LinearLayout lowerButtonWrapper;

  @NonNull
  public final ViewPager2 pager;

  private ActivityActionAndGesturePickerBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Button done,
      @NonNull LinearLayout lowerButtonWrapper, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.done = done;
    this.lowerButtonWrapper = lowerButtonWrapper;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionAndGesturePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the result is unattached and its root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionAndGesturePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies layout parameters.
    // Attaching is done separately by addView, and a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_action_and_gesture_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionAndGesturePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before looking it up, so after a break the variable id names the
    // first view not found. Lookups run in declaration order.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.lowerButtonWrapper;
      LinearLayout lowerButtonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lowerButtonWrapper == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new ActivityActionAndGesturePickerBinding((RelativeLayout) rootView, appBar, done,
          lowerButtonWrapper, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if ThrowHelper.fail returns normally.
    return null;
  }
}
