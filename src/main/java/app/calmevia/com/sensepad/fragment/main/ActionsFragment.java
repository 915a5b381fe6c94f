/*
 * Lists saved gesture-to-action pairs in a ListView and lets the user delete them from a
 * long-press context menu. A LoadActionsTask reads the saved list off the UI thread and publishes
 * each entry into the GestureActionAdapter, which builds every row from a gesture icon, an action
 * icon and two text lines. reloadActions cancels any unfinished load before starting a new one.
 * Deleting removes the item from the adapter and its gesture through GestureService, then writes
 * the adapter's remaining items back as the whole saved list. The fragment also shows the
 * activity's floating action button while visible and hides it otherwise.
 */
package app.calmevia.com.sensepad.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.model.LaunchApplicationInfo;
import app.calmevia.com.sensepad.model.LaunchShortcutInfo;
import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.service.GestureService;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import unnamed.FabClickListener;
import unnamed.RefreshRunnable;

public class ActionsFragment extends Fragment
{
    public static final int RESULT_OK = 0;

    /**
     * Menu item id used both when building the context menu and when matching the chosen item.
     */
    private static final int CODE_DELETE = 1;

    public GestureActionAdapter actionAdapter;
    public TextView emptyText;
    /**
     * Kept so that a newer reload or onDestroy can cancel a load that is still running.
     */
    public AsyncTask<Void, GestureAction, Integer> loadTask;
    public ListView actionsList;

    /**
     * Assigned in onCreateView only after the first reload has started; the load task builds its
     * own GestureActionService instead of reading this field.
     */
    public GestureActionService gestureActionService;
    public GestureService gestureService;

    public ActionsFragment()
    {
    }

    public static ActionsFragment newInstance()
    {
        ActionsFragment fragment = new ActionsFragment();

        return fragment;
    }

    /**
     * Posts a RefreshRunnable to the activity's UI thread, so it can be called from task
     * callbacks; requireNonNull throws if the fragment is detached.
     */
    public final void refreshUi()
    {
        Objects.requireNonNull(getActivity()).runOnUiThread(new RefreshRunnable(this));
    }

    public final void reloadActions()
    {
        // An unfinished load is cancelled first, so the older task stops publishing entries into
        // the adapter that the new task is about to clear.
        if (loadTask != null &&
                loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        loadTask = new LoadActionsTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Compares against Activity.RESULT_OK, not this class's own RESULT_OK field, and reacts
        // only to request code 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            reloadActions();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Only the fragment marked visible to the user acts on the selection.
        if (getUserVisibleHint()) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The row's tag holds the GestureAction set in getView, so the long-pressed row maps
            // straight to its model object.
            GestureAction selectedItem = (GestureAction) menuInfo.targetView.getTag();

            switch (item.getItemId()) {
                case CODE_DELETE:
                    // Notification is turned off for the removal and raised once afterwards.
                    actionAdapter.setNotifyOnChange(false);
                    actionAdapter.remove(selectedItem);
                    actionAdapter.notifyDataSetChanged();

                    gestureService.removeGesture(selectedItem.getGestureName());

                    // The saved list is rebuilt from the adapter's remaining items in display
                    // order and stored whole, replacing the previous list.
                    ArrayList<GestureAction> entries = new ArrayList<>();

                    for (int i = 0; i < actionAdapter.getCount(); i++) {
                        entries.add(actionAdapter.getItem(i));
                    }

                    gestureActionService.setSavedGestures(entries);

                    Toast.makeText(getActivity(), R.string.action_deleted, Toast.LENGTH_SHORT).show();

                    refreshUi();
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The header title is copied from the long-pressed row's name field, which getView fills
        // as "gesture title -> action title".
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TextView titleField = acmi.targetView.findViewById(R.id.item_name);

        menu.setHeaderTitle(titleField.getText());
        menu.add(0, CODE_DELETE, 0, R.string.action_delete);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_actions, container, false);

        actionsList = rootView.findViewById(R.id.actions_list);

        actionAdapter = new GestureActionAdapter(getActivity());

        actionsList.setAdapter(actionAdapter);

        ((FloatingActionButton) Objects.requireNonNull(getActivity())
                .findViewById(R.id.action_fab_button))
                .setOnClickListener(new FabClickListener(this));

        emptyText = rootView.findViewById(R.id.no_actions_text);

        // The load starts before the services below are assigned.
        reloadActions();
        registerForContextMenu(actionsList);
        refreshUi();
        // A retained instance keeps this fragment object, and with it loadTask and the adapter,
        // across configuration changes.
        setRetainInstance(true);

        gestureActionService = new GestureActionService(getContext());
        gestureService = new GestureService(getContext());

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Cancelling means onPostExecute, which needs an attached activity, is not called for this
        // task; the reference is then dropped.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        FloatingActionButton fab;

        // The hint can arrive before the fragment has an activity, so the button is only touched
        // when one exists.
        if (getActivity() != null) {
            fab = getActivity().findViewById(R.id.action_fab_button);

            if (isVisibleToUser) {
                fab.show();
            } else {
                fab.hide();
            }
        }
    }

    /**
     * Row adapter over GestureAction items; the layout resource passed to the superclass is 0
     * because getView inflates its own row layout.
     */
    public class GestureActionAdapter extends ArrayAdapter<GestureAction>
    {
        public final LayoutInflater inflater;

        public GestureActionAdapter(Context parent)
        {
            super(parent, 0);
            this.inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Wraps the package manager lookup so a package that is not installed yields an empty
         * Optional instead of an exception, letting callers fall back to a default icon.
         */
        public final Optional<Drawable> getAppIcon(String packageName)
        {
            try {
                return Optional.of(getActivity()
                        .getPackageManager()
                        .getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                return Optional.empty();
            }
        }

        @NonNull
        @Override
        public View getView(int position,
                            View convertView,
                            @NonNull ViewGroup parent)
        {
            // Recycled rows are reused; every view set below is reassigned on each call, so
            // content from a previous item is overwritten.
            View rowView = convertView != null ? convertView : inflater.inflate(R.layout.template_list_item_sub_icon, parent, false);
            GestureAction gestureAction = getItem(position);

            if (gestureAction == null) {
                return rowView;
            }

            Drawable actionIcon = null,
                    gestureIcon;

            ImageView icon = rowView.findViewById(R.id.item_left_icon);
            TextView titleField = rowView.findViewById(R.id.item_name);
            TextView descField = rowView.findViewById(R.id.item_desc);
            ImageView actionTypeIcon = rowView.findViewById(R.id.item_right_icon);

            String title = "";

            // get the icon and title for the action
            switch (gestureAction.getActionType().ordinal()) {
                case 8: // application launch
                    LaunchApplicationInfo launchApplicationInfo = gestureAction.getApplicationInfo();

                    actionIcon = getAppIcon(launchApplicationInfo.getPackageName()).orElse(null);
                    title = launchApplicationInfo.getName();
                    break;

                case 9: // activity or shortcut launch
                case 10:
                    LaunchShortcutInfo launchShortcutInfo = gestureAction.getActivityInfo();

                    // A shortcut's own bitmap takes priority; otherwise the owning app's icon is
                    // used, and a missing app leaves the icon null.
                    if (launchShortcutInfo.getIcon() != null) {
                        actionIcon = new BitmapDrawable(getResources(), launchShortcutInfo.getIcon());
                    } else {
                        actionIcon = getAppIcon(launchShortcutInfo.getPackageName()).orElse(null);
                    }
                    title = launchShortcutInfo.getName();
                    break;

                case 11: // contact based actions
                case 12:
                    title = gestureAction.getContactInfo().getName();
                    break;

                default:
                    break;
            }

            // get the custom gesture bitmap if necessary
            if (gestureAction.getGestureType() == GestureType.CUSTOM_GESTURE) {
                // Custom gestures are drawn from their stored bitmap, looked up by gesture name;
                // if none is found the left icon is set to null.
                Optional<Bitmap> bitmapOptional = gestureService.getGestureBitmap(gestureAction.getGestureName());

                gestureIcon = bitmapOptional.map(bitmap -> new BitmapDrawable(getResources(), bitmap)).orElse(null);
            } else {
                gestureIcon = getResources().getDrawable(gestureAction.getGestureType().getIconResource(), null);
            }

            // Any action still without an icon (contact actions, other types, or a failed lookup)
            // falls back to its type's icon tinted with the accent colour; real icons get a
            // transparent filter so a tint left on a recycled row does not carry over.
            if (actionIcon == null) { // use the default icon
                actionIcon = getResources().getDrawable(gestureAction.getActionType().getIconResource(null), null);
                actionTypeIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
            } else {
                actionTypeIcon.setColorFilter(Color.TRANSPARENT);
            }

            icon.setImageDrawable(gestureIcon);
            actionTypeIcon.setImageDrawable(actionIcon);
            titleField.setText(MessageFormat.format(
                    "{0} -> {1}",
                    gestureAction.getGestureType().getTitle(getContext()),
                    gestureAction.getActionType().getTitle(getContext())
            ));
            descField.setText(title);

            // Types outside the launch and contact branches leave the title empty, so the
            // description line collapses instead of taking blank space.
            if (descField.getText().equals("")) {
                descField.setVisibility(View.GONE);
            } else {
                descField.setVisibility(View.VISIBLE);
            }

            // Read back by onContextItemSelected to find the model for a long-pressed row.
            rowView.setTag(gestureAction);

            return rowView;
        }
    }

    /**
     * Inner, non-static task so it can reach the adapter and the fragment's activity, which is
     * what the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadActionsTask extends AsyncTask<Void, GestureAction, Integer>
    {
        public LoadActionsTask() {}

        @Override
        public Integer doInBackground(Void... params)
        {
            // Cancellation is checked before starting and between entries; the result code is only
            // passed on to the superclass in onPostExecute.
            if (isCancelled()) {
                return 1;
            }

            GestureActionService gestureActionService = new GestureActionService(getActivity());

            // Each saved entry is published on its own, so onProgressUpdate adds it on the UI
            // thread and rows appear as they load.
            for (GestureAction gestureAction : gestureActionService.getSavedGestures()) {
                if (isCancelled()) {
                    break;
                }

                publishProgress(gestureAction);
            }

            return 0;
        }

        @Override
        public void onPostExecute(Integer result)
        {
            super.onPostExecute(result);

            // Re-enables the floating button once a load completes; this throws if the fragment is
            // no longer attached.
            Objects.requireNonNull(getActivity())
                    .findViewById(R.id.action_fab_button)
                    .setEnabled(true);

            refreshUi();
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

            // Notification is switched off during the clear and raised once afterwards, so the
            // list learns of the changed count.
            actionAdapter.setNotifyOnChange(false);
            actionAdapter.clear();
            actionAdapter.notifyDataSetChanged();
        }

        @Override
        public void onProgressUpdate(GestureAction... values)
        {
            super.onProgressUpdate(values);

            // The same single-notify pattern as the clear, applied to each published batch.
            actionAdapter.setNotifyOnChange(false);
            actionAdapter.addAll(values);
            actionAdapter.notifyDataSetChanged();
        }
    }
}
