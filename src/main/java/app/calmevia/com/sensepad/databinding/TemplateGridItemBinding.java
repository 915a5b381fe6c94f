/*
 * Wraps the template_grid_item layout, a LinearLayout with an icon image and a name text, as a
 * binding. The inflate overloads end in bind, which finds app_icon and then app_name. It builds
 * the binding only when both exist and otherwise reports the first one missing.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateGridItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The icon and name are public final fields, so code filling a grid cell writes to them
   * directly.
   */
  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appName;

  private TemplateGridItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView appIcon,
      @NonNull TextView appName
  ) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, with the parent used for layout params. It is added to the
    // parent here only when attachToParent is true.
    View root = inflater.inflate(R.layout.template_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateGridItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the error path below can name whichever view was missing
    // first.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      // If app_icon is found but this lookup returns null, id stays R.id.app_name for the message.
      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // The LinearLayout cast is deferred until both child views are known to exist.
      return new TemplateGridItemBinding((LinearLayout) rootView, appIcon, appName);
    }
    // getResourceName maps the numeric ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
