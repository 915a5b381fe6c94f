/*
 * Wraps the template_rate_us layout, a root LinearLayout with a negative button and a positive
 * button. The inflate overloads create the views and call bind. bind requires both buttons and
 * reports whichever one is missing first through ThrowHelper.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateRateUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogNegativeButton;

  @NonNull
  public final Button dialogPositiveButton;

  private TemplateRateUsBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogNegativeButton, @NonNull Button dialogPositiveButton) {
    this.rootView = rootView;
    this.dialogNegativeButton = dialogNegativeButton;
    this.dialogPositiveButton = dialogPositiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to resolve layout params here; the branch below does the attach.
    View root = inflater.inflate(R.layout.template_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateRateUsBinding bind(@NonNull View rootView) {
    int id;
    // The negative button is checked first, so if both buttons are missing the message names
    // dialog_negative_button.
    missingId: {
      id = R.id.dialog_negative_button;
      Button dialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeButton == null) {
        break missingId;
      }

      id = R.id.dialog_positive_button;
      Button dialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root type fails here.
      return new TemplateRateUsBinding((LinearLayout) rootView, dialogNegativeButton,
          dialogPositiveButton);
    }
    // Java requires the return null after the helper call; it runs only if that call returns.
    ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
