/*
 * Wraps the template_sense_pad layout, whose root is a GestureOverlayView with no child views
 * bound. bind therefore does no ID lookups and only checks and casts the root.
 */
package app.calmevia.com.sensepad.databinding;

import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateSensePadBinding implements ViewBinding {
  @NonNull
  private final GestureOverlayView rootView;

  private TemplateSensePadBinding(@NonNull GestureOverlayView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public GestureOverlayView getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateSensePadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateSensePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so attachToParent true requires a
    // parent.
    View root = inflater.inflate(R.layout.template_sense_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateSensePadBinding bind(@NonNull View rootView) {
    // The null check comes before the cast. A non-null root of another type fails the cast with
    // ClassCastException instead.
    if (rootView == null) {
      ThrowHelper.throwNullPointer("rootView");
      return null;
    }

    return new TemplateSensePadBinding((GestureOverlayView) rootView);
  }
}
