/*
 * Gives typed access to the fragment_actions layout: a FrameLayout root holding the actions
 * ListView, an empty-state LinearLayout, a no-actions TextView and an add-first-action button.
 * inflate creates the tree and passes the root to bind. bind finds all four children before
 * building the binding, so every field is non-null. The binding only exposes these views; it does
 * not decide whether the list or the empty state is shown.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.button.MaterialButton;

import unnamed.ThrowHelper;

public final class FragmentActionsBinding implements ViewBinding {

    public final ListView actionsList;

    public final MaterialButton btnAddFirstAction;

    public final LinearLayout emptyActionsState;

    public final TextView noActionsText;

    private final FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root is left unattached and receives no layout params from a container, which suits
     * returning it from a fragment's onCreateView.
     */
    public static FragmentActionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private FragmentActionsBinding(
            FrameLayout rootView,
            ListView actionsList,
            MaterialButton btnAddFirstAction,
            LinearLayout emptyActionsState,
            TextView noActionsText
    ) {
        this.rootView = rootView;
        this.actionsList = actionsList;
        this.btnAddFirstAction = btnAddFirstAction;
        this.emptyActionsState = emptyActionsState;
        this.noActionsText = noActionsText;
    }

    /**
     * The four lookups run in this order: the list, the add button, the empty-state container,
     * then the no-actions text. With the nesting, the earliest missing ID wins. For example, a
     * layout lacking both btn_add_first_action and no_actions_text reports only
     * btn_add_first_action.
     */
    public static FragmentActionsBinding bind(View view) {
        final int id_actions_list = R.id.actions_list;
        ListView actionsList = ViewBindings.findChildViewById(view, id_actions_list);
        if (actionsList != null) {

        final int id_btn_add_first_action = R.id.btn_add_first_action;
        MaterialButton btnAddFirstAction = ViewBindings.findChildViewById(view, id_btn_add_first_action);
        if (btnAddFirstAction != null) {

        final int id_empty_actions_state = R.id.empty_actions_state;
        LinearLayout emptyActionsState = ViewBindings.findChildViewById(view, id_empty_actions_state);
        if (emptyActionsState != null) {

        final int id_no_actions_text = R.id.no_actions_text;
        TextView noActionsText = ViewBindings.findChildViewById(view, id_no_actions_text);
        if (noActionsText != null) {
            // The root must be a FrameLayout; any other root type throws ClassCastException here.
            return new FragmentActionsBinding(
                    (FrameLayout) view,
                    actionsList,
                    btnAddFirstAction,
                    emptyActionsState,
                    noActionsText
            );
        }
        // Reached only when the list, button and empty-state container were all found. The message
        // carries the full resource name of no_actions_text.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_no_actions_text)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_empty_actions_state)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_btn_add_first_action)));
        return null;
        }
        // The outermost branch: actions_list is looked up first, so its absence is reported before
        // any other view is checked.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_actions_list)));
        return null;
    }

    public static FragmentActionsBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent lends layout params without attaching. Attachment follows only when
        // requested, and then the parent must not be null.
        View root = inflater.inflate(R.layout.fragment_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
