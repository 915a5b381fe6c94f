/*
 * Holds typed references to the activity_app_picker layout's app bar, app list and info text.
 * inflate() creates the layout and passes the root to bind(). bind() searches under the root for
 * each ID in turn and builds the binding from the results. The first absent view stops the search
 * and is reported by name through ThrowHelper.fail.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.ThrowHelper;

public final class ActivityAppPickerBinding implements ViewBinding {
  /**
   * Unlike the public view fields, the root stays private and is reached through getRoot().
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ListView appList;

  @NonNull
  public final TextView appListInfoText;

  private ActivityAppPickerBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ListView appList, @NonNull TextView appListInfoText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.appList = appList;
    this.appListInfoText = appListInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent is given, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is kept apart from inflation: the view is inflated unattached and then added with
    // addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.activity_app_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppPickerBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: breaking out skips the constructor and falls through to the failure path,
    // with id set to the view not found.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.app_list;
      ListView appList = ViewBindings.findChildViewById(rootView, id);
      if (appList == null) {
        break missingId;
      }

      id = R.id.app_list_info_text;
      TextView appListInfoText = ViewBindings.findChildViewById(rootView, id);
      if (appListInfoText == null) {
        break missingId;
      }

      return new ActivityAppPickerBinding((LinearLayout) rootView, appBar, appList,
          appListInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
