/*
 * Wraps the template_buy_pro layout, a LinearLayout with a message text view and two buttons. Both
 * inflate overloads end in bind. bind looks up dialog_message, dialog_negative_button and
 * dialog_positive_button in that order, and returns a binding only when all three are found.
 * Otherwise it reports the first ID it could not find.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateBuyProBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogMessage;

  /**
   * Both buttons are typed as Button, so a subclass such as a Material button in the layout still
   * binds.
   */
  @NonNull
  public final Button dialogNegativeButton;

  @NonNull
  public final Button dialogPositiveButton;

  private TemplateBuyProBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView dialogMessage,
      @NonNull Button dialogNegativeButton,
      @NonNull Button dialogPositiveButton
  ) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.dialogNegativeButton = dialogNegativeButton;
    this.dialogPositiveButton = dialogPositiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateBuyProBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateBuyProBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root joins it below when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.template_buy_pro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateBuyProBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id at the lookup that failed, and the error path below relies on that.
    missingId: {
      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      id = R.id.dialog_negative_button;
      Button dialogNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogNegativeButton == null) {
        break missingId;
      }

      // If the negative button is found but the positive one is not, id is
      // R.id.dialog_positive_button when the block exits.
      id = R.id.dialog_positive_button;
      Button dialogPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogPositiveButton == null) {
        break missingId;
      }

      // This line runs only when all three lookups succeeded, so the constructor never receives a
      // null view.
      return new TemplateBuyProBinding((LinearLayout) rootView, dialogMessage,
          dialogNegativeButton, dialogPositiveButton);
    }
    // getResourceName turns the failed ID into a resource name, which is appended to the fixed
    // message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
