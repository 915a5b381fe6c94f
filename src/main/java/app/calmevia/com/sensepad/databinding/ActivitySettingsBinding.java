/*
 * Gives typed access to the activity_settings layout, whose LinearLayout root holds an app bar and
 * a FrameLayout named settings_container. inflate builds the tree and hands the root to bind. bind
 * finds both children and only builds the binding when neither is missing.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import com.google.android.material.appbar.AppBarLayout;

import unnamed.ThrowHelper;

public final class ActivitySettingsBinding implements ViewBinding {

    public final AppBarLayout appBar;

    public final FrameLayout settingsContainer;

    private final LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    private ActivitySettingsBinding(
            LinearLayout rootView,
            AppBarLayout appBar,
            FrameLayout settingsContainer
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.settingsContainer = settingsContainer;
    }

    /**
     * Looks up app_bar first and settings_container second. If both are absent, only app_bar is
     * reported, because the second lookup sits inside the first check.
     */
    public static ActivitySettingsBinding bind(View view) {
        final int id_app_bar = R.id.app_bar;
        AppBarLayout appBar = ViewBindings.findChildViewById(view, id_app_bar);
        if (appBar != null) {

        final int id_settings_container = R.id.settings_container;
        FrameLayout settingsContainer = ViewBindings.findChildViewById(view, id_settings_container);
        if (settingsContainer != null) {
            // The cast requires the bound root to be a LinearLayout. A different root type throws
            // ClassCastException here.
            return new ActivitySettingsBinding(
                    (LinearLayout) view,
                    appBar,
                    settingsContainer
            );
        }
        // The message names the full resource of the missing container. The null return is what
        // the caller gets if the helper call returns instead of throwing.
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_settings_container)));
        return null;
        }
        ThrowHelper.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(id_app_bar)));
        return null;
    }

    public static ActivitySettingsBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only contributes layout params at this point. Attaching happens afterwards
        // and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
