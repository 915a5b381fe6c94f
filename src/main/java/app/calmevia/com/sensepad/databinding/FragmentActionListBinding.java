/*
 * Gives typed access to the fragment_action_list layout, whose root view is itself the ListView.
 * Both the root and actionList therefore refer to the same object, and bind needs no child
 * lookups.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class FragmentActionListBinding implements ViewBinding {

    public final ListView actionList;

    private final ListView rootView;

    @Override
    public ListView getRoot() {
        return rootView;
    }

    public static FragmentActionListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Receives the same ListView twice: once as the root returned by getRoot and once as the
     * public actionList field.
     */
    private FragmentActionListBinding(ListView rootView, ListView actionList) {
        this.rootView = rootView;
        this.actionList = actionList;
    }

    /**
     * The only check is on the root view itself, reported under the name rootView. A non-null view
     * that is not a ListView throws ClassCastException in the cast below.
     */
    public static FragmentActionListBinding bind(View view) {
        if (view == null) {
            ThrowHelper.throwNullPointer("rootView");
            return null;
        }

        return new FragmentActionListBinding((ListView) view, (ListView) view);
    }

    public static FragmentActionListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation followed by a manual addView, so attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_action_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
