/*
 * Gives typed access to the views of the activity_nfc_tag_record layout. inflate builds the view
 * tree from that layout and passes its root to bind. bind looks up the app bar, save button, lower
 * button wrapper and pager under that root and stores them with the RelativeLayout root in final
 * fields. A binding is only constructed once all four lookups succeed, so callers can read every
 * public field without null checks.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.calmevia.com.sensepad.R;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.ThrowHelper;

public final class ActivityNfcTagRecordBinding implements ViewBinding {

    public final AppBarLayout appBar;

    public final Button btnSave;

    public final LinearLayout lowerButtonWrapper;

    public final ViewPager2 pager;

    private final RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the inflated root gets no layout params from a container and is left
     * detached for the caller to place, for example with setContentView.
     */
    public static ActivityNfcTagRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private ActivityNfcTagRecordBinding(
            RelativeLayout rootView,
            AppBarLayout appBar,
            Button btnSave,
            LinearLayout lowerButtonWrapper,
            ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnSave = btnSave;
        this.lowerButtonWrapper = lowerButtonWrapper;
        this.pager = pager;
    }

    /**
     * Runs the four lookups in a fixed order: app bar, save button, wrapper, then pager. Because
     * the ifs are nested, the first absent ID decides the message. For example, with both btn_save
     * and pager missing, only btn_save is named.
     */
    public static ActivityNfcTagRecordBinding bind(View view) {
        final int id_app_bar = R.id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(view, id_app_bar);
        if (appBar != null) {

        final int id_btn_save = R.id.btn_save;
        Button btnSave = ViewBindings.findChildViewById(view, id_btn_save);
        if (btnSave != null) {

        final int id_lowerButtonWrapper = R.id.lowerButtonWrapper;
        LinearLayout lowerButtonWrapper = ViewBindings.findChildViewById(view, id_lowerButtonWrapper);
        if (lowerButtonWrapper != null) {

        final int id_pager = R.id.pager;
        ViewPager2 pager = ViewBindings.findChildViewById(view, id_pager);
        if (pager != null) {
            // The root itself is cast to RelativeLayout, so a root of any other type fails here
            // with a ClassCastException even when all four children exist.
            return new ActivityNfcTagRecordBinding(
                    (RelativeLayout) view,
                    appBar,
                    btnSave,
                    lowerButtonWrapper,
                    pager
            );
        }
        // Reached only when the other three views were found but pager was not. getResourceName
        // turns the integer ID into its full resource name for the message, and the null below is
        // what a caller receives if this call returns.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_pager)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_lowerButtonWrapper)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_btn_save)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_app_bar)));
        return null;
    }

    public static ActivityNfcTagRecordBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false still lets a non-null parent supply layout params. Attaching
        // is then done by hand, so passing attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_nfc_tag_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
