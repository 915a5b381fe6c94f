/*
 * Wraps the fragment_nfc_tag_actions layout under a FrameLayout root and exposes six child views:
 * two Material buttons, two LinearLayout panels, a ListView and a text view. Both inflate
 * overloads funnel into bind. bind looks the six IDs up one after another in a fixed sequence and
 * returns a binding only when all of them resolve. The first ID that fails is named in the thrown
 * message, and the later lookups are skipped.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.button.MaterialButton;

import unnamed.ThrowHelper;

public final class FragmentNfcTagActionsBinding implements ViewBinding {
  /**
   * The FrameLayout type is applied by a cast in bind, so the layout's root must be a FrameLayout
   * or binding fails after the lookups.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnAddFirstNfcTag;

  @NonNull
  public final MaterialButton btnUpgradePro;

  /**
   * The view fields are public and final, so callers read them directly and they cannot be swapped
   * after binding.
   */
  @NonNull
  public final LinearLayout emptyNfcState;

  @NonNull
  public final LinearLayout layoutProLocked;

  @NonNull
  public final ListView nfcTagsList;

  @NonNull
  public final TextView noNfcTagsText;

  private FragmentNfcTagActionsBinding(
      @NonNull FrameLayout rootView,
      @NonNull MaterialButton btnAddFirstNfcTag,
      @NonNull MaterialButton btnUpgradePro,
      @NonNull LinearLayout emptyNfcState,
      @NonNull LinearLayout layoutProLocked,
      @NonNull ListView nfcTagsList,
      @NonNull TextView noNfcTagsText
  ) {
    this.rootView = rootView;
    this.btnAddFirstNfcTag = btnAddFirstNfcTag;
    this.btnUpgradePro = btnUpgradePro;
    this.emptyNfcState = emptyNfcState;
    this.layoutProLocked = layoutProLocked;
    this.nfcTagsList = nfcTagsList;
    this.noNfcTagsText = noNfcTagsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNfcTagActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNfcTagActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; it is added below only when
    // attachToParent is true, which requires a parent.
    View root = inflater.inflate(R.layout.fragment_nfc_tag_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNfcTagActionsBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order sets which ID is reported when several are missing. If both nfc_tags_list
    // and no_nfc_tags_text are absent, only nfc_tags_list is named, because the later lookup never
    // runs.
    missingId: {
      id = R.id.btn_add_first_nfc_tag;
      MaterialButton btnAddFirstNfcTag = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFirstNfcTag == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_pro;
      MaterialButton btnUpgradePro = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradePro == null) {
        break missingId;
      }

      id = R.id.empty_nfc_state;
      LinearLayout emptyNfcState = ViewBindings.findChildViewById(rootView, id);
      if (emptyNfcState == null) {
        break missingId;
      }

      id = R.id.layout_pro_locked;
      LinearLayout layoutProLocked = ViewBindings.findChildViewById(rootView, id);
      if (layoutProLocked == null) {
        break missingId;
      }

      // By this point btn_add_first_nfc_tag, btn_upgrade_pro, empty_nfc_state and
      // layout_pro_locked have all been found.
      id = R.id.nfc_tags_list;
      ListView nfcTagsList = ViewBindings.findChildViewById(rootView, id);
      if (nfcTagsList == null) {
        break missingId;
      }

      id = R.id.no_nfc_tags_text;
      TextView noNfcTagsText = ViewBindings.findChildViewById(rootView, id);
      if (noNfcTagsText == null) {
        break missingId;
      }

      // Six lookups have succeeded to get here, so none of the constructor's view arguments is
      // null.
      return new FragmentNfcTagActionsBinding((FrameLayout) rootView, btnAddFirstNfcTag,
          btnUpgradePro, emptyNfcState, layoutProLocked, nfcTagsList, noNfcTagsText);
    }
    // getResourceName resolves the ID of the first failed lookup into a readable resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    // The method needs a return on this path; null reaches a caller only if the helper call
    // returns normally.
    return null;
  }
}
