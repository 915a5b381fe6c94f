/*
 * Gives typed access to the dialog_shortcut_name layout: a TextInputLayout and the
 * TextInputEditText bound beside it, under a LinearLayout root. inflate builds the tree and hands
 * the root to bind. bind fetches both views by ID and builds the binding only when both are
 * present.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import unnamed.ThrowHelper;

public final class DialogShortcutNameBinding implements ViewBinding {

    public final TextInputEditText shortcutNameInput;

    public final TextInputLayout shortcutNameInputLayout;

    private final LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root is returned unattached and without parent-derived layout
     * params, ready to be set as a dialog's custom view.
     */
    public static DialogShortcutNameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private DialogShortcutNameBinding(
            LinearLayout rootView,
            TextInputEditText shortcutNameInput,
            TextInputLayout shortcutNameInputLayout
    ) {
        this.rootView = rootView;
        this.shortcutNameInput = shortcutNameInput;
        this.shortcutNameInputLayout = shortcutNameInputLayout;
    }

    /**
     * The input field is looked up before its layout wrapper, and each is found independently by
     * its own ID. If both are missing, only shortcut_name_input appears in the message.
     */
    public static DialogShortcutNameBinding bind(View view) {
        final int id_shortcut_name_input = R.id.shortcut_name_input;
        TextInputEditText shortcutNameInput = ViewBindings.findChildViewById(view, id_shortcut_name_input);
        if (shortcutNameInput != null) {

        final int id_shortcut_name_input_layout = R.id.shortcut_name_input_layout;
        TextInputLayout shortcutNameInputLayout = ViewBindings.findChildViewById(view, id_shortcut_name_input_layout);
        if (shortcutNameInputLayout != null) {
            // Casts the root to LinearLayout, so a layout whose root has another type fails here
            // with ClassCastException.
            return new DialogShortcutNameBinding(
                    (LinearLayout) view,
                    shortcutNameInput,
                    shortcutNameInputLayout
            );
        }
        // Reached when the edit text exists but the wrapper layout does not. The resource name
        // from getResourceName is appended to the fixed message prefix.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_shortcut_name_input_layout)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_shortcut_name_input)));
        return null;
    }

    public static DialogShortcutNameBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is always false in the inflate call. When attachToParent is true, the root is
        // added to the parent afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_shortcut_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
