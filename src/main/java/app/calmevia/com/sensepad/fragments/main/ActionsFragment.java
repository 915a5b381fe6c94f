package app.calmevia.com.sensepad.fragments.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.activities.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.enums.ActionType;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.helpers.CommonMethods;
import app.calmevia.com.sensepad.managers.GestureActionManager;
import app.calmevia.com.sensepad.managers.ResourceManager;
import app.calmevia.com.sensepad.models.GestureActionModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to show list of gesture to action mapping
 */
public class ActionsFragment extends Fragment {

    /**
     * Request to pick new gesture-action pair
     */
    private static final int REQUEST_NEW_ACTION = 00001;
    /**
     * Same value as REQUEST_NEW_ACTION, but the two live in separate spaces: this one is a context
     * menu item id, the other an activity request code.
     */
    private static final int MENU_ID_REMOVE = 00001;

    /**
     * Only one load task is kept; loadActions cancels an unfinished one before starting the next,
     * and onDestroy cancels it so it cannot publish into a dead fragment.
     */
    private AsyncTask<Void, GestureActionModel, Integer> mTask;
    /**
     * Leading zeros make these octal literals; 00000 is 0 and 00001 is 1, so the values are
     * unchanged.
     */
    private static final int STATUS_SUCCESS = 00000;
    private static final int STATUS_CANCELLED = 00001;

    private TextView mInfoTextView;
    private GestureActionAdapter mAdapter;
    private ListView mActionList;

    private GestureActionManager mGestureActionManager;

    /**
     * @return instance of this fragment
     */
    public static Fragment newInstance() {
        return new ActionsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actions, container, false);

        //Get action list view and setup its adapter
        mActionList = (ListView) view.findViewById(R.id.actions_list);
        mAdapter = new GestureActionAdapter(getActivity());
        mActionList.setAdapter(mAdapter);

        // The fab belongs to the host activity, not this fragment's layout, so it is looked up
        // through getActivity() and shared with the other tabs.
        FloatingActionButton actionsFab = (FloatingActionButton) getActivity().findViewById(R.id.action_fab_button);
        actionsFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab's fragment sets a listener on the same activity-level fab; this check
                // makes only the fragment the user is looking at react.
                if (ActionsFragment.this.getUserVisibleHint()) {
                    addGestureAction();
                }
            }
        });

        mInfoTextView = (TextView) view.findViewById(R.id.no_actions_text);

        // The load runs asynchronously, so checkForEmpty just below sees the adapter still empty;
        // onPostExecute calls checkForEmpty again once loading ends.
        loadActions();

        registerForContextMenu(mActionList);
        checkForEmpty();

        // Retaining the instance keeps mTask and the adapter across configuration changes instead
        // of recreating the fragment.
        this.setRetainInstance(true);
        mGestureActionManager = new GestureActionManager(getActivity());

        return view;
    }

    /**
     * Handles fab button visibility, hides while fragment is not visible to user and vice versa
     * hide: since fab button is kind of global object to all activities, it needs to be hidden while this
     * fragment is not visible to user
     * show: reverse of hide (valid when this fragment is selected)
     *
     * @param isVisibleToUser of fragment
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can call this before the fragment is attached, when getActivity() is null and
        // the fab cannot be reached.
        if (getActivity() != null) {
            FloatingActionButton actionsFab = (FloatingActionButton) getActivity().findViewById(R.id.action_fab_button);
            if (isVisibleToUser)
                actionsFab.show();
            else
                actionsFab.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A finished task needs no cancelling; cancel(true) also interrupts doInBackground if it
        // is still running.
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
            mTask.cancel(true);
            mTask = null;
        }
    }

    /**
     * Reload the action list once a new gesture-action pair has been picked
     *
     * @param requestCode send request
     * @param resultCode  of activity (success/cancel)
     * @param data        results
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves the stored list unchanged, so the list is reloaded only on
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //It is result of get gesture from ActionAndGesturePicker activity.
                case REQUEST_NEW_ACTION:
                    loadActions();
                    break;
                //Do nothing at the moment since this fragment only handle REQUEST_NEW_ACTION result
                default:
                    break;
            }
        }
    }

    /**
     * Start ActionAndGesturePicker to select new gesture-action pair
     */
    private void addGestureAction() {
        Intent intent = new Intent(getActivity(), ActionAndGesturePickerActivity.class);
        startActivityForResult(intent, REQUEST_NEW_ACTION);
    }

    /**
     * Start load task, cancel any existing task and then starts new task
     */
    private void loadActions() {
        if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED)
            mTask.cancel(true);
        mTask = new GesturesLoadTask().execute();
    }

    /**
     * Check if adapter is empty, then set visibility of message and list view.
     */
    private void checkForEmpty() {
        // Runs through runOnUiThread because it touches views and is called from task callbacks
        // and from the delete path.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.getCount() == 0) {
                    mInfoTextView.setVisibility(View.VISIBLE);
                    mInfoTextView.setText(R.string.no_actions);
                    mActionList.setVisibility(View.GONE);
                } else {
                    mActionList.setVisibility(View.VISIBLE);
                    mInfoTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.setHeaderTitle(((TextView) info.targetView.findViewById(R.id.gesture_action_text)).getText());
        menu.add(Menu.NONE, MENU_ID_REMOVE, Menu.NONE, R.string.action_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every fragment in the activity receives onContextItemSelected, so only the visible one
        // handles it; the others pass it to super.
        if (getUserVisibleHint()) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The row's model is read from the view tag set in getView, not from the menu
            // position.
            GestureActionModel gestureActionModel = (GestureActionModel) menuInfo.targetView.getTag();
            switch (item.getItemId()) {
                case MENU_ID_REMOVE:
                    deleteAction(gestureActionModel);
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Delete given gesture-action from model and other resources where its data is saved.
     * It simply find gesture matching name from GestureLibrary, set array of used gestures
     * and actions to GestureActionManager
     *
     * @param gesture to be deleted
     */
    private void deleteAction(GestureActionModel gesture) {
        GestureActionAdapter adapter = mAdapter;
        // Notification is paused so that removing the item and updating the empty state end in one
        // notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.remove(gesture);
        checkForEmpty();
        adapter.notifyDataSetChanged();

        //Get gesture library to find and remove the gesture to delete that gesture
        GestureLibrary gestureLibrary = mGestureActionManager.getGestureLibrary();
        //Find gestures of same and remove it if any match found
        List<Gesture> gestures = gestureLibrary.getGestures(gesture.gestureName);
        // getGestures gives null when no gesture has that name, so a row without a stored custom
        // gesture skips the library update.
        if (gestures != null && gestures.size() > 0) {
            // Only the first gesture stored under the name is removed, and the library is saved
            // right away so the deletion persists.
            gestureLibrary.removeGesture(gesture.gestureName, gestures.get(0));
            gestureLibrary.save();
        }

        //Set list of gestures and actions to GestureActionManager so now both adapter and Manger have same data and
        //can be used anytime
        mGestureActionManager.setUsedGestures(getActivity(), adapter.getItems());
        Toast.makeText(getActivity(), R.string.action_deleted, Toast.LENGTH_SHORT).show();
    }


    /**
     * Adapter for action list
     */
    private class GestureActionAdapter extends ArrayAdapter<GestureActionModel> {
        private final LayoutInflater mInflater;

        GestureActionAdapter(Context context) {
            // The resource id 0 is unused because getView inflates rows itself.
            super(context, 0);
            mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        /**
         * Simply return list of gesture-actions that adapter uses
         *
         * @return list of gesture-action pairs
         */
        List<GestureActionModel> getItems() {
            List<GestureActionModel> items = new ArrayList<>();
            // This builds a fresh copy, so later changes to the adapter do not alter the returned
            // list.
            for (int i = 0; i < getCount(); i++) {
                GestureActionModel item = getItem(i);
                items.add(item);
            }

            return items;
        }

        @Override
        public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;

            if (convertView == null) {
                view = mInflater.inflate(R.layout.template_actions_item, parent, false);
            } else {
                view = convertView;
            }

            GestureActionModel gesture = getItem(position);
            ImageView gestureIcon = (ImageView) view.findViewById(R.id.gesture_image);
            TextView gestureText = (TextView) view.findViewById(R.id.gesture_action_text);
            ImageView actionIcon = (ImageView) view.findViewById(R.id.action_image);

            // Rows are reused, so a null model keeps the old row's icons and text, but its tag is
            // still set to null.
            if (gesture != null) {
                if (gesture.gestureType != GestureType.CUSTOM_GESTURE)
                    gestureIcon.setImageResource(ResourceManager.getGestureIcon(gesture.gestureType));
                else {
                    // A custom gesture has no built-in icon; its stored strokes are drawn as a
                    // 128x128 bitmap with an 8-pixel stroke, falling back to a generic icon if it
                    // has no stored gesture.
                    GestureActionManager gestureActionManager = new GestureActionManager(getActivity());
                    GestureLibrary customGestureLibrary = gestureActionManager.getGestureLibrary();
                    List<Gesture> gestures = customGestureLibrary.getGestures(gesture.gestureName);

                    if (gestures != null && gestures.size() > 0)
                        gestureIcon.setImageBitmap(gestures.get(0).toBitmap(128, 128, 8, getResources().getColor(R.color.colorAccent)));
                    else
                        gestureIcon.setImageResource(R.drawable.ic_gesture_custom_gesture);
                }

                //Show application icon in case it launch an application
                try {
                    // The throw sends every action other than LAUNCH_APP into the catch block so
                    // it gets the generic action icon; a failed app icon lookup lands there too.
                    if (gesture.actionType != ActionType.LAUNCH_APP)
                        throw new Exception("set default icon");
                    Drawable icon = getActivity().getPackageManager().getApplicationIcon(gesture.appInfo.packageName);
                    actionIcon.setImageDrawable(icon);
                } catch (Exception ex) {
                    // With a null action type the action icon is left unchanged, possibly holding
                    // an image from a reused row.
                    if(gesture.actionType != null) {
                        actionIcon.setImageResource(ResourceManager.getActionIcon(gesture.actionType));
                        actionIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    }
                }

                gestureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                try {
                    // Starts with a space so the parenthesised contact or app name sits apart from
                    // the formatted text; for other actions it adds only a trailing space.
                    String additionalActionText = " ";
                    if(gesture.actionType == ActionType.CALL_CONTACT && gesture.contactInfo != null)
                        additionalActionText += "(" + gesture.contactInfo.name + ")";
                    else if(gesture.actionType == ActionType.SHOW_CONTACT && gesture.contactInfo != null)
                        additionalActionText += "(" + gesture.contactInfo.name + ")";
                    else if(gesture.actionType == ActionType.LAUNCH_APP && gesture.appInfo != null)
                        additionalActionText += "(" + gesture.appInfo.appName + ")";

                    String resultActionText;
                    // Custom gestures have no name of their own to show, so their format string
                    // takes only the action description.
                    if (gesture.gestureType == GestureType.CUSTOM_GESTURE)
                        resultActionText = MessageFormat.format(getString(R.string.format_custom_gesture_action_list_item), ResourceManager.getActionDescription(getActivity(), gesture.actionType)) + additionalActionText;
                    else
                        resultActionText = MessageFormat.format(getString(R.string.format_gesture_action_list_item), ResourceManager.getGestureDescription(getActivity(), gesture.gestureType), ResourceManager.getActionDescription(getActivity(), gesture.actionType)) + additionalActionText;

                    // Missing contact or app info only leaves out the parenthesised name; any other
                    // failure while building the text leaves the previous text on the row.
                    gestureText.setText(CommonMethods.changeStringCase(resultActionText, false));
                } catch (Exception ex) {
                    //do nothing
                }
            }
            view.setTag(gesture);

            return view;
        }
    }

    /**
     * Class to asynchronously load gesture-action pairs
     */
    @SuppressLint("StaticFieldLeak")
    private class GesturesLoadTask extends AsyncTask<Void, GestureActionModel, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing without notify avoids redrawing an empty list before the first items
            // arrive; onProgressUpdate notifies after each batch.
            mAdapter.setNotifyOnChange(false);
            mAdapter.clear();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The task can be cancelled before the background work starts; then nothing is loaded
            // and STATUS_CANCELLED is returned.
            if (!this.isCancelled()) {
                //Get used gestures and actions and return it to main thread to process and show it
                GestureActionManager gestureActionManager = new GestureActionManager(getActivity());
                List<GestureActionModel> gestures = gestureActionManager.getUsedGestures(getActivity());
                for (GestureActionModel gestureActionModel : gestures) {
                    if (isCancelled())
                        break;
                    // Items are published one at a time and added to the adapter on the UI thread,
                    // because ArrayAdapter must not be changed from the background.
                    this.publishProgress(gestureActionModel);
                }
                return STATUS_SUCCESS;
            }
            return STATUS_CANCELLED;
        }

        @Override
        protected void onProgressUpdate(GestureActionModel... values) {
            super.onProgressUpdate(values);
            mAdapter.setNotifyOnChange(false);
            for (GestureActionModel gestureActionModel : values) {
                mAdapter.add(gestureActionModel);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // getActivity() is used here without a null check, so this runs only while the
            // fragment is attached.
            getActivity().findViewById(R.id.action_fab_button).setEnabled(true);
            checkForEmpty();
        }
    }

}
