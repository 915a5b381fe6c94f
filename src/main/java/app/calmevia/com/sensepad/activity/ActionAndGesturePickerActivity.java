/*
 * Runs a three-page wizard in which the user picks an action, then a gesture type, then draws a
 * custom gesture. Every page fills the same GestureAction, which the fragments reach through this
 * activity. Swiping is turned off, so pages change only through nextView, previousView, back
 * presses and picker results, and each page change retitles the toolbar. Results from the app,
 * activity, shortcut and contact pickers arrive in onActivityResult, are stored on the
 * GestureAction and move the wizard forward. done checks and saves a custom gesture, appends the
 * action to the saved list and finishes with RESULT_OK.
 */
package app.calmevia.com.sensepad.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseGestureFragment;
import app.calmevia.com.sensepad.fragment.actionpicker.DrawGestureFragment;
import app.calmevia.com.sensepad.model.ContactInfo;
import app.calmevia.com.sensepad.model.GestureAction;
import app.calmevia.com.sensepad.model.LaunchApplicationInfo;
import app.calmevia.com.sensepad.model.LaunchShortcutInfo;
import app.calmevia.com.sensepad.service.GestureActionService;
import app.calmevia.com.sensepad.service.GestureService;

import java.util.List;

public class ActionAndGesturePickerActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult matches to tell which picker returned;
     * ACTIVITY_PICKER_RESULT and SHORTCUT_PICKER_RESULT are handled by the same branch.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;
    public static final int APP_PICKER_RESULT = 1002;
    public static final int ACTIVITY_PICKER_RESULT = 1003;
    public static final int SHORTCUT_PICKER_RESULT = 1004;

    public Button doneButton;

    public WizardViewPager wizardViewPager;
    public GestureActionService gestureActionService;
    public GestureService gestureService;

    /**
     * The single in-progress action shared by all wizard pages; it is created empty in onCreate
     * and filled step by step until done stores it.
     */
    public GestureAction gestureAction;

//    adapter positions
    public int selectedActionPosition = -1;
    /**
     * Like selectedActionPosition above, -1 means no choice yet; getItem passes these values into
     * newly created fragments, so a page rebuilt by the pager shows the earlier selection.
     */
    public int selectedGesturePosition = -1;

    /**
     * Maps the three wizard steps to fragments; a FragmentStatePagerAdapter may destroy and
     * recreate pages, so each fragment is rebuilt from the stored selection positions rather than
     * kept.
     */
    public class WizardPagerAdapter extends FragmentStatePagerAdapter {

        public WizardPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..2 fall back to the action page, though getCount limits the
            // pager to those three.
            switch (position) {
                case 0:
                    return ChooseActionFragment.newInstance(selectedActionPosition);
                case 1:
                    return ChooseGestureFragment.newInstance(selectedGesturePosition);
                case 2:
                    return DrawGestureFragment.newInstance();
            }

            return ChooseActionFragment.newInstance(selectedActionPosition);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.label_pick_an_action);
                case 1:
                    return getResources().getString(R.string.label_pick_a_gesture);
                case 2:
                    return getResources().getString(R.string.label_draw_your_gesture);
            }

            // An unknown position yields a null title, which onPageSelected would pass straight to
            // the action bar.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_and_gesture_picker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        doneButton = findViewById(R.id.done);

        wizardViewPager = findViewById(R.id.pager);
        PagerAdapter pagerAdapter = new WizardPagerAdapter(getSupportFragmentManager());
        // With swiping disabled, the current page changes only through the setCurrentItem calls in
        // nextView, previousView and onBackPressed.
        wizardViewPager.setPagingEnabled(false);
        wizardViewPager.setAdapter(pagerAdapter);
        wizardViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // The listener is registered after the adapter is set, so it fires only on later
                // page changes and each title comes from getPageTitle.
                if (actionBar != null) {
                    actionBar.setTitle(pagerAdapter.getPageTitle(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        gestureActionService = new GestureActionService(getApplicationContext());
        gestureService = new GestureService(getApplicationContext());
        gestureAction = new GestureAction();
    }

    /**
     * Moves forward one page and stops at the last one: from page 0 it goes to 1, and on page 2 it
     * does nothing. onActivityResult calls it after storing a picker result.
     */
    public void nextView() {
        if (wizardViewPager.getCurrentItem() < 2) {
            wizardViewPager.setCurrentItem(wizardViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Steps back one page; on the first page it instead ends the wizard with RESULT_CANCELED. The
     * View parameter lets it serve as a click handler.
     */
    public void previousView(View view) {
        if (wizardViewPager.getCurrentItem() > 0) {
            wizardViewPager.setCurrentItem(wizardViewPager.getCurrentItem() - 1);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * For a custom gesture, a missing drawing or one that getPredictedGesture (with 3 as its
     * second argument) already matches shows a warning and keeps the wizard open. Otherwise the
     * gesture is named after its ID and saved through gestureService. Other gesture types go
     * straight to storing the action.
     */
    public void done(View view) {
        if (gestureAction.getGestureType() == GestureType.CUSTOM_GESTURE) {
            if (gestureAction.getGesture() == null) {
                Toast.makeText(this, R.string.warning_draw_something, Toast.LENGTH_SHORT).show();
                return;
            }

            if (gestureService.getPredictedGesture(gestureAction.getGesture(), 3).isPresent()) {
                Toast.makeText(this, R.string.warning_similar_gesture, Toast.LENGTH_SHORT).show();
                return;
            }

            gestureAction.setGestureName(String.valueOf(gestureAction.getGesture().getID()));
            gestureService.saveGesture(gestureAction);
        }

        // The drawing is dropped before the action joins the saved list, so the stored entry does
        // not carry it; for a custom gesture it was already saved by gestureService above.
        gestureAction.setGesture(null);

        // Reads the whole saved list, appends the new action at the end and writes the list back;
        // nothing here checks for an equal entry already present.
        List<GestureAction> currentGestures = gestureActionService.getSavedGestures();
        currentGestures.add(gestureAction);
        gestureActionService.setSavedGestures(currentGestures);
        setResult(RESULT_OK);
        finish();
    }

    public void setDoneButtonEnabled(boolean enabled) {
        doneButton.setEnabled(enabled);
    }

    /**
     * Stored so getItem can hand the choice to a recreated ChooseActionFragment.
     */
    public void setSelectedActionPosition(final int selectedActionPosition) {
        this.selectedActionPosition = selectedActionPosition;
    }

    public void setSelectedGesturePosition(final int selectedGesturePosition) {
        this.selectedGesturePosition = selectedGesturePosition;
    }

    public GestureAction getGestureAction() {
        return gestureAction;
    }

    /**
     * Back walks the wizard one page backwards; only on the first page does it leave through the
     * default handling.
     */
    @Override
    public void onBackPressed() {
        if (wizardViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            wizardViewPager.setCurrentItem(wizardViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or one that returns no intent is ignored, and the wizard stays on its
        // current page.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // The app picker returns the app's display name and package as string extras.
                case APP_PICKER_RESULT:
                    gestureAction.setApplicationInfo(new LaunchApplicationInfo(
                            data.getStringExtra("appName"),
                            data.getStringExtra("packageName")
                    ));

                    nextView();
                    break;
                // Activity and shortcut pickers use the same extras and both become a
                // LaunchShortcutInfo; any missing extra arrives as null.
                case ACTIVITY_PICKER_RESULT:
                case SHORTCUT_PICKER_RESULT:
                    gestureAction.setActivityInfo(new LaunchShortcutInfo(
                            data.getStringExtra("shortcutPackageName"),
                            data.getStringExtra("shortcutName"),
                            data.getStringExtra("shortcutUri"),
                            data.getParcelableExtra("shortcutIcon")
                    ));

                    nextView();
                    break;
                case CONTACT_PICKER_RESULT:
                    // The contact picker returns a content URI. The first row of its query
                    // supplies the ID, name and number, and getColumnIndexOrThrow throws
                    // IllegalArgumentException if the row lacks any of those columns.
                    ContactInfo contactInfo = null;

                    Uri uri = data.getData();
                    if (uri != null) {
                        Cursor contactDataCursor = getContentResolver().query(uri, null, null, null, null);

                        try {
                            if (contactDataCursor != null && contactDataCursor.moveToFirst()) {
                                int idColumnId = contactDataCursor.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                                int nameColumnId = contactDataCursor.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                int phoneNumberColumnId = contactDataCursor.getColumnIndexOrThrow(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER);

                                final String id = contactDataCursor.getString(idColumnId);
                                final String name = contactDataCursor.getString(nameColumnId);
                                final String phoneNumber = contactDataCursor.getString(phoneNumberColumnId);

                                contactInfo = new ContactInfo(id, name, phoneNumber);
                            }
                        } finally {
                            // Closing in finally releases the cursor even when a column lookup
                            // throws.
                            if (contactDataCursor != null) {
                                contactDataCursor.close();
                            }
                        }
                    }

                    // A null URI, a null cursor or an empty result leaves contactInfo null, so the
                    // user sees a warning and the wizard stays on the current page.
                    if (contactInfo != null) {
                        gestureAction.setContactInfo(contactInfo);
                        nextView();
                    } else {
                        Toast.makeText(this, R.string.warning_no_contact_info, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
