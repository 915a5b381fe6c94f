/*
 * Wraps the template_list_item layout, a LinearLayout row with a help image button, an icon and a
 * name text. Both inflate overloads delegate to bind. bind resolves item_help_button, item_icon
 * and item_name in that order. It returns a binding only when all three are present and otherwise
 * reports the first missing ID.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * itemHelpButton is a separate ImageButton inside the row, so it can take its own click listener
   * apart from the row root.
   */
  @NonNull
  public final ImageButton itemHelpButton;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemName;

  private TemplateListItemBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageButton itemHelpButton,
      @NonNull ImageView itemIcon,
      @NonNull TextView itemName
  ) {
    this.rootView = rootView;
    this.itemHelpButton = itemHelpButton;
    this.itemIcon = itemIcon;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; the root is attached here only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.template_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the reported ID: with item_icon and item_name both absent, only
    // item_icon is named.
    missingId: {
      id = R.id.item_help_button;
      ImageButton itemHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (itemHelpButton == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      // Reaching here means the help button and the icon were both found, so a null here reports
      // item_name.
      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      // All three lookups succeeded before this point, so each field of the returned binding holds
      // a view.
      return new TemplateListItemBinding((LinearLayout) rootView, itemHelpButton, itemIcon,
          itemName);
    }
    // getResourceName turns the ID of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    // Java needs a return on this path; null reaches a caller only if the helper call returns
    // normally.
    return null;
  }
}
