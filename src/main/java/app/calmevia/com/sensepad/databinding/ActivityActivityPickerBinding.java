/*
 * Holds typed references to the views of the activity_activity_picker layout: an expandable list,
 * its info text and the app bar. inflate() builds the layout and calls bind(), which looks up each
 * view by ID and constructs the binding. A missing view ends in ThrowHelper.fail, naming that
 * view's resource.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.ThrowHelper;

public final class ActivityActivityPickerBinding implements ViewBinding {
  /**
   * bind() casts the root from View to LinearLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView activityList;

  @NonNull
  public final TextView activityListInfoText;

  @NonNull
  public final AppBarLayout appBar;

  private ActivityActivityPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView activityList, @NonNull TextView activityListInfoText,
      @NonNull AppBarLayout appBar) {
    this.rootView = rootView;
    this.activityList = activityList;
    this.activityListInfoText = activityListInfoText;
    this.appBar = appBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActivityPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActivityPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here. The view joins it through
    // addView when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_activity_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActivityPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run activity_list, then activity_list_info_text, then app_bar. id is reassigned
    // before each one, so a break leaves it holding the missing view's ID.
    missingId: {
      id = R.id.activity_list;
      ExpandableListView activityList = ViewBindings.findChildViewById(rootView, id);
      if (activityList == null) {
        break missingId;
      }

      id = R.id.activity_list_info_text;
      TextView activityListInfoText = ViewBindings.findChildViewById(rootView, id);
      if (activityListInfoText == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      return new ActivityActivityPickerBinding((LinearLayout) rootView, activityList,
          activityListInfoText, appBar);
    }
    // getResourceName converts the numeric ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
