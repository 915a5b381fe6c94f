/*
 * Child-click listener for expandable lists that serves two picker activities, with an int kind
 * choosing which static handler gets the click. The click's arguments are passed on unchanged, and
 * the handler's boolean tells the list whether the click was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.activity.ShortcutActivityPickerActivity;

public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final int kind;
    public final AppCompatActivity activity;

    /**
     * The kind must match the activity's real type, 0 for ActivityPickerActivity and anything else
     * for ShortcutActivityPickerActivity. Otherwise the cast in onChildClick throws
     * ClassCastException on the first click.
     */
    public ChildClickListener(AppCompatActivity appCompatActivity, int kind) {
        this.kind = kind;
        this.activity = appCompatActivity;
    }

    @Override // android.widget.ExpandableListView.OnChildClickListener
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AppCompatActivity appCompatActivity = this.activity;
        // Any kind other than 0 is treated as the shortcut picker.
        switch (this.kind) {
            case 0:
                return ActivityPickerActivity.onChildClick((ActivityPickerActivity) appCompatActivity, parent, v, groupPosition, childPosition, id);
            default:
                return ShortcutActivityPickerActivity.onChildClick((ShortcutActivityPickerActivity) appCompatActivity, parent, v, groupPosition, childPosition, id);
        }
    }
}
