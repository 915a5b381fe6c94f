/*
 * Binds the template_list_item_with_info layout: a root LinearLayout with an icon, a name TextView
 * and an ImageButton for info. The inflate overloads build the views and call bind. bind fetches
 * each child by ID in field order and constructs the binding only when all three are present.
 * Otherwise it reports the missing ID through ThrowHelper.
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

public final class TemplateListItemWithInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final ImageButton itemInfo;

  @NonNull
  public final TextView itemName;

  private TemplateListItemWithInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemIcon, @NonNull ImageButton itemInfo, @NonNull TextView itemName) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemInfo = itemInfo;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateListItemWithInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateListItemWithInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens separately through addView, so attachToParent true with a null parent
    // fails there.
    View root = inflater.inflate(R.layout.template_list_item_with_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateListItemWithInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_info;
      // findChildViewById is generic, so a view with this ID that is not an ImageButton fails with
      // ClassCastException at this assignment rather than reaching the null check.
      ImageButton itemInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemInfo == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      return new TemplateListItemWithInfoBinding((LinearLayout) rootView, itemIcon, itemInfo,
          itemName);
    }
    // id still holds the ID of the lookup that came back null, so the message names that view.
    ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
