/*
 * Long-click handler for a list of activities: it reads the ActivityInfo stored as the clicked
 * row's tag, builds an ACTION_MAIN intent aimed at that component and starts it from the picker
 * activity, showing a short toast if the launch fails.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activity.ActivityPickerActivity;

public final class ActivityLaunchClickListener implements AdapterView.OnItemLongClickListener {
    public final ActivityPickerActivity activity;

    @Override
    public final boolean onItemLongClick(final AdapterView parent,
                                         View view, int position, long id) {
        ActivityInfo activityInfo = (ActivityInfo)view.getTag();
        try {
            final String activityName;
            // For an activity alias targetActivity names the real class, so it is preferred;
            // otherwise the component's own name is used.
            activityName = ( activityInfo.targetActivity != null ) ?
                activityInfo.targetActivity :
                activityInfo.name;
            final Intent launchAction = new Intent(Intent.ACTION_MAIN);
            launchAction.setClassName(activityInfo.packageName, activityName);
            activity.startActivity(launchAction);
        } catch (Exception someException) {
            // Any exception inside the try, including a null tag or a component that cannot be
            // started, ends here instead of propagating.
            Toast.makeText(activity, R.string.warning_could_not_launch_activity,
                           Toast.LENGTH_SHORT
            ).show();
        }
        return true;
    }

    public ActivityLaunchClickListener(final ActivityPickerActivity activity)
	{
        super();
        this.activity = activity;
	}
}
