/*
 * Holds typed references to the eleven required views of the activity_main layout. Among them are
 * the floating action button, activation bar and switch, app bar, view pager, ad banner, tab
 * layout and toolbar. inflate() creates the layout from resources and passes the root to bind(),
 * which looks up every view by ID in a fixed order. The binding is built only when all views are
 * found. The first view not found ends the lookup, and its resource name is reported through
 * ThrowHelper.fail.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.calmevia.com.sensepad.R;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.tabs.TabLayout;

import unnamed.ThrowHelper;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * bind() casts the given view to RelativeLayout, so another root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton actionFabButton;

  @NonNull
  public final LinearLayout activationBar;

  @NonNull
  public final MaterialSwitch activationSwitch;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * The view pager is bound under the container ID, not under a pager name.
   */
  @NonNull
  public final ViewPager2 container;

  @NonNull
  public final AdView lowerAdBanner;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final LinearLayout topRedContainer;

  /**
   * Only bind() calls this constructor, and only after confirming that every argument is non-null.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton actionFabButton,
      @NonNull LinearLayout activationBar, @NonNull MaterialSwitch activationSwitch,
      @NonNull AppBarLayout appBar, @NonNull ViewPager2 container,
      @NonNull AdView lowerAdBanner, @NonNull View statusBarSpacer,
      @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull LinearLayout topRedContainer) {
    this.rootView = rootView;
    this.actionFabButton = actionFabButton;
    this.activationBar = activationBar;
    this.activationSwitch = activationSwitch;
    this.appBar = appBar;
    this.container = container;
    this.lowerAdBanner = lowerAdBanner;
    this.statusBarSpacer = statusBarSpacer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.topRedContainer = topRedContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to inflate only for layout parameters. Attaching happens through
    // addView below, which throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup returns null and breaks out, id still
    // holds that view's ID for the error message. A failure on the first check, for example,
    // reports action_fab_button.
    missingId: {
      id = R.id.action_fab_button;
      FloatingActionButton actionFabButton = ViewBindings.findChildViewById(rootView, id);
      if (actionFabButton == null) {
        break missingId;
      }

      id = R.id.activation_bar;
      LinearLayout activationBar = ViewBindings.findChildViewById(rootView, id);
      if (activationBar == null) {
        break missingId;
      }

      id = R.id.activation_switch;
      MaterialSwitch activationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (activationSwitch == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.container;
      ViewPager2 container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // findChildViewById returns null rather than throwing when nothing matches, which each null
      // test here depends on.
      id = R.id.lowerAdBanner;
      AdView lowerAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (lowerAdBanner == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topRedContainer;
      LinearLayout topRedContainer = ViewBindings.findChildViewById(rootView, id);
      if (topRedContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, actionFabButton, activationBar,
          activationSwitch, appBar, container, lowerAdBanner, statusBarSpacer, tabLayout, toolbar,
          toolbarTitle, topRedContainer);
    }
    // getResourceName gives the full resource name, in package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.fail("Missing required view with ID: ".concat(missingId));
    // Reached only if ThrowHelper.fail returns normally.
    return null;
  }
}
