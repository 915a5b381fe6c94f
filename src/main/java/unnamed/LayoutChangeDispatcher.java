/*
 * Relays view layout changes to a CarouselLayoutManager for kind 0 or, for any other kind, to a
 * NavigationBarItemView. The view and both the new and old bounds are passed unchanged.
 */
package unnamed;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.navigation.NavigationBarItemView;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
 public final int kind;
 public final Object target;

 public LayoutChangeDispatcher(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

 @Override
 public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    int kind = this.kind;
    Object target = this.target;
    // The target is cast on each callback, so it must be the class that the kind selects or
    // ClassCastException is thrown.
    switch (kind) {
     case 0: CarouselLayoutManager.b((CarouselLayoutManager)target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom); break;
     default: NavigationBarItemView.a((NavigationBarItemView)target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom); break;
    }}
}
