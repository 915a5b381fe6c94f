/*
 * Wraps the template_app_drawer layout, a LinearLayout holding two RecyclerView grids, an
 * empty-state text view for each grid and a loading panel. Both inflate overloads delegate to
 * bind. bind resolves the five child views in a fixed order and builds the binding only if all
 * exist. If any lookup fails, it reports that ID, and none of the lookups after it are attempted.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class TemplateAppDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The RecyclerView fields carry only the views; adapters and layout managers are not set here,
   * so callers must attach them.
   */
  @NonNull
  public final RecyclerView appGrid;

  @NonNull
  public final TextView appGridEmptyText;

  /**
   * The loading panel is exposed as a LinearLayout, so a view with this ID of a different type
   * fails at lookup.
   */
  @NonNull
  public final LinearLayout appGridLoading;

  @NonNull
  public final RecyclerView favoriteAppGrid;

  @NonNull
  public final TextView favoriteAppGridEmptyText;

  private TemplateAppDrawerBinding(
      @NonNull LinearLayout rootView,
      @NonNull RecyclerView appGrid,
      @NonNull TextView appGridEmptyText,
      @NonNull LinearLayout appGridLoading,
      @NonNull RecyclerView favoriteAppGrid,
      @NonNull TextView favoriteAppGridEmptyText
  ) {
    this.rootView = rootView;
    this.appGrid = appGrid;
    this.appGridEmptyText = appGridEmptyText;
    this.appGridLoading = appGridLoading;
    this.favoriteAppGrid = favoriteAppGrid;
    this.favoriteAppGridEmptyText = favoriteAppGridEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateAppDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateAppDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the root is added to the parent below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.template_app_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateAppDrawerBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so at the break it identifies the one that returned
    // null.
    missingId: {
      id = R.id.app_grid;
      RecyclerView appGrid = ViewBindings.findChildViewById(rootView, id);
      if (appGrid == null) {
        break missingId;
      }

      id = R.id.app_grid_empty_text;
      TextView appGridEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (appGridEmptyText == null) {
        break missingId;
      }

      id = R.id.app_grid_loading;
      LinearLayout appGridLoading = ViewBindings.findChildViewById(rootView, id);
      if (appGridLoading == null) {
        break missingId;
      }

      // The favourite grid is checked after the three main-grid views, so with several IDs
      // missing, a main-grid one is reported first.
      id = R.id.favorite_app_grid;
      RecyclerView favoriteAppGrid = ViewBindings.findChildViewById(rootView, id);
      if (favoriteAppGrid == null) {
        break missingId;
      }

      // For example, if only favorite_app_grid_empty_text is missing, the four earlier lookups
      // pass and this one breaks with id set to it.
      id = R.id.favorite_app_grid_empty_text;
      TextView favoriteAppGridEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (favoriteAppGridEmptyText == null) {
        break missingId;
      }

      // The LinearLayout cast happens only once every child view is known to exist.
      return new TemplateAppDrawerBinding((LinearLayout) rootView, appGrid, appGridEmptyText,
          appGridLoading, favoriteAppGrid, favoriteAppGridEmptyText);
    }
    // getResourceName gives the resource name of the failed ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    // A return is still needed on this path; callers would get null only if the helper returned
    // normally.
    return null;
  }
}
