/*
 * Wraps the fragment_nfc_scan layout under a NestedScrollView root and exposes a Material chip and
 * a title text view. Both inflate overloads delegate to bind, which looks up chip_tag_id and then
 * tv_scan_title. It stops at the first one absent and raises an error naming it.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.chip.Chip;

import unnamed.ThrowHelper;

public final class FragmentNfcScanBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The chip is typed as Chip, so a view with this ID of another class fails at the assignment in
   * bind rather than at use.
   */
  @NonNull
  public final Chip chipTagId;

  @NonNull
  public final TextView tvScanTitle;

  private FragmentNfcScanBinding(
      @NonNull NestedScrollView rootView,
      @NonNull Chip chipTagId,
      @NonNull TextView tvScanTitle
  ) {
    this.rootView = rootView;
    this.chipTagId = chipTagId;
    this.tvScanTitle = tvScanTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfcScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfcScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params here; adding the root to it happens below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_nfc_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfcScanBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path, while id
    // records which lookup it was.
    missingId: {
      id = R.id.chip_tag_id;
      Chip chipTagId = ViewBindings.findChildViewById(rootView, id);
      if (chipTagId == null) {
        break missingId;
      }

      id = R.id.tv_scan_title;
      TextView tvScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScanTitle == null) {
        break missingId;
      }

      // This is reached only when both views were found, so both fields are set on every returned
      // instance.
      return new FragmentNfcScanBinding((NestedScrollView) rootView, chipTagId, tvScanTitle);
    }
    // For example, if the chip is present but tv_scan_title is not, id holds R.id.tv_scan_title
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
