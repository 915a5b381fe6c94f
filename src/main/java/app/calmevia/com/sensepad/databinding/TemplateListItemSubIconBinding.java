/*
 * Binds the template_list_item_sub_icon layout: a root LinearLayout holding a name TextView, a
 * description TextView, a left ImageView and a right ImageView. The inflate overloads build the
 * view tree from the layout resource and hand it to bind. bind resolves the four children by ID
 * and, if one is absent, passes the resource name of the first missing child to ThrowHelper
 * instead of returning a binding.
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

public final class TemplateListItemSubIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDesc;

  @NonNull
  public final ImageView itemLeftIcon;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final ImageView itemRightIcon;

  private TemplateListItemSubIconBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemDesc, @NonNull ImageView itemLeftIcon, @NonNull TextView itemName,
      @NonNull ImageView itemRightIcon) {
    this.rootView = rootView;
    this.itemDesc = itemDesc;
    this.itemLeftIcon = itemLeftIcon;
    this.itemName = itemName;
    this.itemRightIcon = itemRightIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateListItemSubIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateListItemSubIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params while leaving the add
    // to the branch below, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.template_list_item_sub_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateListItemSubIconBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go item_desc, item_left_icon, item_name, item_right_icon. If only item_right_icon is
    // missing, three lookups succeed and the fourth breaks with id still set to it.
    missingId: {
      id = R.id.item_desc;
      TextView itemDesc = ViewBindings.findChildViewById(rootView, id);
      if (itemDesc == null) {
        break missingId;
      }

      id = R.id.item_left_icon;
      ImageView itemLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemLeftIcon == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_right_icon;
      ImageView itemRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemRightIcon == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new TemplateListItemSubIconBinding((LinearLayout) rootView, itemDesc, itemLeftIcon,
          itemName, itemRightIcon);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
