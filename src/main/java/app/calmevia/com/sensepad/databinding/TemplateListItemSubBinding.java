/*
 * Inflates or wraps the template_list_item_sub layout and exposes its root LinearLayout, two
 * ImageViews and two TextViews as final fields. Both inflate overloads end in bind, which looks up
 * each child by ID. It builds the binding only when all four children are found; otherwise it
 * reports the first missing ID through ThrowHelper.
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

public final class TemplateListItemSubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expandIndicator;

  @NonNull
  public final TextView itemDesc;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemName;

  /**
   * Private, so instances come only from bind, after every child lookup has succeeded.
   */
  private TemplateListItemSubBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView expandIndicator, @NonNull TextView itemDesc, @NonNull ImageView itemIcon,
      @NonNull TextView itemName) {
    this.rootView = rootView;
    this.expandIndicator = expandIndicator;
    this.itemDesc = itemDesc;
    this.itemIcon = itemIcon;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateListItemSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateListItemSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for it, but attaching is left
    // to the addView below. Calling with attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.template_list_item_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateListItemSubBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found. Lookups run in field order: if item_desc and item_name are both absent, item_desc is
    // reported.
    missingId: {
      id = R.id.expand_indicator;
      ImageView expandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (expandIndicator == null) {
        break missingId;
      }

      id = R.id.item_desc;
      TextView itemDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemDesc == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      return new TemplateListItemSubBinding((LinearLayout) rootView, expandIndicator, itemDesc,
          itemIcon, itemName);
    }
    // Java needs a return after the helper call, so the return null below is reached only if that
    // call returns.
    ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
