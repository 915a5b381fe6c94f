/*
 * Wraps the fragment_nfc_name layout, whose root is a NestedScrollView, and exposes a Material
 * text field and its enclosing input layout. Each inflate path ends in bind, which finds both
 * views by ID and builds the binding only when both exist. Otherwise it reports the first missing
 * ID.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import unnamed.ThrowHelper;

public final class FragmentNfcNameBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The edit text is resolved separately from tilTagName, so callers can read or set the text
   * without going through the layout.
   */
  @NonNull
  public final TextInputEditText etTagName;

  @NonNull
  public final TextInputLayout tilTagName;

  private FragmentNfcNameBinding(
      @NonNull NestedScrollView rootView,
      @NonNull TextInputEditText etTagName,
      @NonNull TextInputLayout tilTagName
  ) {
    this.rootView = rootView;
    this.etTagName = etTagName;
    this.tilTagName = tilTagName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfcNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfcNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, and the root is added by hand afterwards,
    // so a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_nfc_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfcNameBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches all descendants of the root, not just its direct children, so the
    // edit text may sit nested inside tilTagName.
    missingId: {
      id = R.id.et_tag_name;
      TextInputEditText etTagName = ViewBindings.findChildViewById(rootView, id);
      if (etTagName == null) {
        break missingId;
      }

      id = R.id.til_tag_name;
      TextInputLayout tilTagName = ViewBindings.findChildViewById(rootView, id);
      if (tilTagName == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after both lookups succeed, so a missing ID is
      // reported before any type mismatch of the root.
      return new FragmentNfcNameBinding((NestedScrollView) rootView, etTagName, tilTagName);
    }
    // Because id is set before each lookup, it holds et_tag_name or til_tag_name, whichever failed
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
