/*
 * Wraps the template_title_preference layout, a root LinearLayout with one title TextView. The
 * child is found under the platform ID android.R.id.title rather than an ID from the app's own R
 * class. bind returns the binding only if that TextView is present.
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

import unnamed.ThrowHelper;

public final class TemplateTitlePreferenceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private TemplateTitlePreferenceBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateTitlePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateTitlePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; adding to it is done separately, so attachToParent true
    // needs a parent.
    View root = inflater.inflate(R.layout.template_title_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateTitlePreferenceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because the ID is the platform's, the failure message reads android:id/title instead of
      // carrying the app's package name.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TemplateTitlePreferenceBinding((LinearLayout) rootView, title);
    }
    ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
