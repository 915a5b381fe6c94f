/*
 * Gives typed access to the fragment_gesture_list layout, whose root is itself an
 * ExpandableListView. The root and gestureList hold the same object, so bind only checks the root
 * and performs no child lookups.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.viewbinding.ViewBinding;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class FragmentGestureListBinding implements ViewBinding {

    public final ExpandableListView gestureList;

    private final ExpandableListView rootView;

    @Override
    public ExpandableListView getRoot() {
        return rootView;
    }

    public static FragmentGestureListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Both arguments receive the same view. getRoot and gestureList return one instance, so
     * adapter or listener changes made through either are shared.
     */
    private FragmentGestureListBinding(
            ExpandableListView rootView,
            ExpandableListView gestureList
    ) {
        this.rootView = rootView;
        this.gestureList = gestureList;
    }

    /**
     * Reports a null root under the name rootView. A non-null root that is not an
     * ExpandableListView throws ClassCastException in the casts below instead.
     */
    public static FragmentGestureListBinding bind(View view) {
        if (view == null) {
            ThrowHelper.throwNullPointer("rootView");
            return null;
        }

        return new FragmentGestureListBinding((ExpandableListView) view, (ExpandableListView) view);
    }

    public static FragmentGestureListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attaching happens afterwards
        // and requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_gesture_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
