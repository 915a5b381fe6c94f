/*
 * Wraps the fragment_guide_step layout, either by inflating it or by taking an already inflated
 * root, and exposes its root plus four child views as final fields. Both inflate overloads end in
 * bind, and only bind calls the private constructor, so every instance passes the same lookups.
 * bind searches the IDs in a fixed order and stops at the first one it cannot find, which means a
 * returned binding never holds a missing view.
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

public final class FragmentGuideStepBinding implements ViewBinding {
  /**
   * The root is kept private and reached through getRoot; bind casts the view it receives to
   * LinearLayout only after every child lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guideBody;

  @NonNull
  public final LinearLayout guideHeader;

  @NonNull
  public final ImageView guideIcon;

  @NonNull
  public final TextView guideTitle;

  private FragmentGuideStepBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView guideBody,
      @NonNull LinearLayout guideHeader,
      @NonNull ImageView guideIcon,
      @NonNull TextView guideTitle
  ) {
    this.rootView = rootView;
    this.guideBody = guideBody;
    this.guideHeader = guideHeader;
    this.guideIcon = guideIcon;
    this.guideTitle = guideTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuideStepBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuideStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params from
    // it. Attaching is then done by hand only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_guide_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuideStepBinding bind(@NonNull View rootView) {
    int id;
    // When control breaks out, id still holds the ID of the lookup that just failed. For example,
    // if guide_body is found but guide_header is not, the message below names guide_header.
    missingId: {
      id = R.id.guide_body;
      TextView guideBody = ViewBindings.findChildViewById(rootView, id);
      if (guideBody == null) {
        break missingId;
      }

      id = R.id.guide_header;
      LinearLayout guideHeader = ViewBindings.findChildViewById(rootView, id);
      if (guideHeader == null) {
        break missingId;
      }

      id = R.id.guide_icon;
      ImageView guideIcon = ViewBindings.findChildViewById(rootView, id);
      if (guideIcon == null) {
        break missingId;
      }

      id = R.id.guide_title;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      return new FragmentGuideStepBinding((LinearLayout) rootView, guideBody, guideHeader,
          guideIcon, guideTitle);
    }
    // Resources.getResourceName turns the numeric ID into its full package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    // Java requires a return on this path; a caller gets null only if the helper call returns
    // normally.
    return null;
  }
}
