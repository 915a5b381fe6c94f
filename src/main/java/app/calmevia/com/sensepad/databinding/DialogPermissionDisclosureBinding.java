/*
 * Gives typed access to the dialog_permission_disclosure layout, whose ScrollView root holds two
 * dialog buttons, a header icon with subtitle, and three rows that each have an icon, a title and
 * a body. inflate creates the tree and passes its root to bind. bind resolves all thirteen
 * children one after another and only constructs the binding when every lookup succeeds. The
 * constructor is private, so inflate and bind are the only ways to get an instance, and the fields
 * never change after that.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class DialogPermissionDisclosureBinding implements ViewBinding {

    /**
     * The negative and positive buttons are the only Button views here. All other fields are
     * images or text.
     */
    public final Button dialogNegativeButton;

    public final Button dialogPositiveButton;

    public final ImageView disclosureHeaderIcon;

    public final TextView disclosureHeaderSubtitle;

    /**
     * Each of the three rows is bound as a separate body, icon and title view rather than as a row
     * container, so a row's parts must be updated one by one.
     */
    public final TextView disclosureRow1Body;

    public final ImageView disclosureRow1Icon;

    public final TextView disclosureRow1Title;

    public final TextView disclosureRow2Body;

    public final ImageView disclosureRow2Icon;

    public final TextView disclosureRow2Title;

    public final TextView disclosureRow3Body;

    public final ImageView disclosureRow3Icon;

    public final TextView disclosureRow3Title;

    private final ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Shorthand with no parent: the root gets no layout params from a container, which suits
     * handing it to a dialog as its content view.
     */
    public static DialogPermissionDisclosureBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parameter order matches the order of the arguments in bind. Swapping two views of the
     * same type here would compile, yet bind each field to the wrong widget.
     */
    private DialogPermissionDisclosureBinding(
            ScrollView rootView,
            Button dialogNegativeButton,
            Button dialogPositiveButton,
            ImageView disclosureHeaderIcon,
            TextView disclosureHeaderSubtitle,
            TextView disclosureRow1Body,
            ImageView disclosureRow1Icon,
            TextView disclosureRow1Title,
            TextView disclosureRow2Body,
            ImageView disclosureRow2Icon,
            TextView disclosureRow2Title,
            TextView disclosureRow3Body,
            ImageView disclosureRow3Icon,
            TextView disclosureRow3Title
    ) {
        this.rootView = rootView;
        this.dialogNegativeButton = dialogNegativeButton;
        this.dialogPositiveButton = dialogPositiveButton;
        this.disclosureHeaderIcon = disclosureHeaderIcon;
        this.disclosureHeaderSubtitle = disclosureHeaderSubtitle;
        this.disclosureRow1Body = disclosureRow1Body;
        this.disclosureRow1Icon = disclosureRow1Icon;
        this.disclosureRow1Title = disclosureRow1Title;
        this.disclosureRow2Body = disclosureRow2Body;
        this.disclosureRow2Icon = disclosureRow2Icon;
        this.disclosureRow2Title = disclosureRow2Title;
        this.disclosureRow3Body = disclosureRow3Body;
        this.disclosureRow3Icon = disclosureRow3Icon;
        this.disclosureRow3Title = disclosureRow3Title;
    }

    /**
     * Looks up the thirteen IDs in this order: the negative button, the positive button, the
     * header icon, the header subtitle, then each row's body, icon and title from row 1 to row 3.
     * Every lookup sits inside the previous null check, so only the earliest missing ID is
     * reported. For example, if disclosure_row2_icon and disclosure_row3_title are both absent,
     * the message names disclosure_row2_icon and nothing after it is looked up.
     */
    public static DialogPermissionDisclosureBinding bind(View view) {
        final int id_dialog_negative_button = R.id.dialog_negative_button;
        Button dialogNegativeButton = ViewBindings.findChildViewById(view, id_dialog_negative_button);
        if (dialogNegativeButton != null) {

        final int id_dialog_positive_button = R.id.dialog_positive_button;
        Button dialogPositiveButton = ViewBindings.findChildViewById(view, id_dialog_positive_button);
        if (dialogPositiveButton != null) {

        final int id_disclosure_header_icon = R.id.disclosure_header_icon;
        ImageView disclosureHeaderIcon = ViewBindings.findChildViewById(view, id_disclosure_header_icon);
        if (disclosureHeaderIcon != null) {

        final int id_disclosure_header_subtitle = R.id.disclosure_header_subtitle;
        TextView disclosureHeaderSubtitle = ViewBindings.findChildViewById(view, id_disclosure_header_subtitle);
        if (disclosureHeaderSubtitle != null) {

        final int id_disclosure_row1_body = R.id.disclosure_row1_body;
        TextView disclosureRow1Body = ViewBindings.findChildViewById(view, id_disclosure_row1_body);
        if (disclosureRow1Body != null) {

        final int id_disclosure_row1_icon = R.id.disclosure_row1_icon;
        ImageView disclosureRow1Icon = ViewBindings.findChildViewById(view, id_disclosure_row1_icon);
        if (disclosureRow1Icon != null) {

        final int id_disclosure_row1_title = R.id.disclosure_row1_title;
        TextView disclosureRow1Title = ViewBindings.findChildViewById(view, id_disclosure_row1_title);
        if (disclosureRow1Title != null) {

        final int id_disclosure_row2_body = R.id.disclosure_row2_body;
        TextView disclosureRow2Body = ViewBindings.findChildViewById(view, id_disclosure_row2_body);
        if (disclosureRow2Body != null) {

        final int id_disclosure_row2_icon = R.id.disclosure_row2_icon;
        ImageView disclosureRow2Icon = ViewBindings.findChildViewById(view, id_disclosure_row2_icon);
        if (disclosureRow2Icon != null) {

        final int id_disclosure_row2_title = R.id.disclosure_row2_title;
        TextView disclosureRow2Title = ViewBindings.findChildViewById(view, id_disclosure_row2_title);
        if (disclosureRow2Title != null) {

        final int id_disclosure_row3_body = R.id.disclosure_row3_body;
        TextView disclosureRow3Body = ViewBindings.findChildViewById(view, id_disclosure_row3_body);
        if (disclosureRow3Body != null) {

        final int id_disclosure_row3_icon = R.id.disclosure_row3_icon;
        ImageView disclosureRow3Icon = ViewBindings.findChildViewById(view, id_disclosure_row3_icon);
        if (disclosureRow3Icon != null) {

        final int id_disclosure_row3_title = R.id.disclosure_row3_title;
        TextView disclosureRow3Title = ViewBindings.findChildViewById(view, id_disclosure_row3_title);
        if (disclosureRow3Title != null) {
            // The root is cast to ScrollView, so binding a differently typed root throws
            // ClassCastException after all thirteen lookups have succeeded.
            return new DialogPermissionDisclosureBinding(
                    (ScrollView) view,
                    dialogNegativeButton,
                    dialogPositiveButton,
                    disclosureHeaderIcon,
                    disclosureHeaderSubtitle,
                    disclosureRow1Body,
                    disclosureRow1Icon,
                    disclosureRow1Title,
                    disclosureRow2Body,
                    disclosureRow2Icon,
                    disclosureRow2Title,
                    disclosureRow3Body,
                    disclosureRow3Icon,
                    disclosureRow3Title
            );
        }
        // The innermost failure branch: row 3's title is the last ID checked, so this runs only
        // when the other twelve views were found.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row3_title)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row3_icon)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row3_body)));
        return null;
        }
        // Row 2's title is missing while all of row 1, the header and both buttons were found. Row
        // 3 is never looked up in this case.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row2_title)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row2_icon)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row2_body)));
        return null;
        }
        // Row 1's title is missing after its body and icon were found, so no view from rows 2 or 3
        // has been checked.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row1_title)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row1_icon)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_row1_body)));
        return null;
        }
        // The header subtitle is absent while both buttons and the header icon exist. None of the
        // row views have been looked up yet.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_header_subtitle)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_disclosure_header_icon)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_dialog_positive_button)));
        return null;
        }
        // The outermost branch: the negative button is checked first, so its absence is reported
        // before any other view is looked up.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_dialog_negative_button)));
        return null;
    }

    public static DialogPermissionDisclosureBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached so a non-null parent only provides layout params. Attaching is done by
        // hand afterwards, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_permission_disclosure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
