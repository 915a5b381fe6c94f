/*
 * Wraps the template_toolbar layout, whose root view is itself a MaterialToolbar. The binding
 * exposes that one view twice: as the root through getRoot and as the toolbar field. bind does no
 * child lookups.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.calmevia.com.sensepad.R;

import com.google.android.material.appbar.MaterialToolbar;

import unnamed.ThrowHelper;

public final class TemplateToolbarBinding implements ViewBinding {
  @NonNull
  private final MaterialToolbar rootView;

  @NonNull
  public final MaterialToolbar toolbar;

  private TemplateToolbarBinding(@NonNull MaterialToolbar rootView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public MaterialToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TemplateToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; addView below does the attach and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.template_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TemplateToolbarBinding bind(@NonNull View rootView) {
    // The null check comes first; a non-null root that is not a MaterialToolbar fails the cast
    // below.
    if (rootView == null) {
      ThrowHelper.throwNullPointer("rootView");
      return null;
    }

    // The toolbar is the root itself, not a child found by ID, so getRoot and toolbar return the
    // same instance.
    MaterialToolbar toolbar = (MaterialToolbar) rootView;

    return new TemplateToolbarBinding((MaterialToolbar) rootView, toolbar);
  }
}
