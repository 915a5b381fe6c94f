/*
 * Runs a three-step wizard that builds one GestureActionModel and appends it to the list stored
 * through GestureActionManager. A ViewPager holds the steps (pick an action, pick a gesture, draw
 * a gesture), and its page is moved in code by nextView, previousView, onBackPressed and the
 * toolbar's up arrow. Results for the request codes CONTACT_PICKER_RESULT and APP_PICKER_RESULT
 * arrive in onActivityResult, which fills the shared model and advances one step. done checks a
 * drawn gesture against the saved gesture library, stores it, saves the model and finishes with
 * RESULT_OK.
 */
package app.calmevia.com.sensepad.activities;

import android.content.Intent;
import android.database.Cursor;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.enums.GestureType;
import app.calmevia.com.sensepad.fragments.actionpicker.ChooseActionFragment;
import app.calmevia.com.sensepad.fragments.actionpicker.ChooseGestureFragment;
import app.calmevia.com.sensepad.fragments.actionpicker.DrawGestureFragment;
import app.calmevia.com.sensepad.helpers.WizardViewPager;
import app.calmevia.com.sensepad.managers.GestureActionManager;
import app.calmevia.com.sensepad.models.ApplicationInfoModel;
import app.calmevia.com.sensepad.models.ContactInfoModel;
import app.calmevia.com.sensepad.models.GestureActionModel;

import java.util.ArrayList;
import java.util.List;

public class ActionAndGesturePickerActivity extends AppCompatActivity {

    /**
     * Request codes matched in onActivityResult to tell a contact pick from an app pick.
     */
    public static final int CONTACT_PICKER_RESULT = 1001;
    public static final int APP_PICKER_RESULT = 1002;
    public  Button mDoneButton;
    /**
     * Both start at -1 and are read each time getItem builds page 0 or 1, so a page recreated by
     * the state adapter receives the value current at that moment.
     */
    public int selectedActionPosition = -1;
    public int selectedGesturePosition = -1;
    /**
     * The model under construction, shared by every step; onActivityResult fills contactInfo or
     * appInfo, and done clears gestureInfo before persisting it.
     */
    public GestureActionModel mGestureActionModel;
    private WizardViewPager mPager;
    private GestureActionManager mGestureActionManager;

    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_and_gesture_picker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mDoneButton = findViewById(R.id.done);

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = findViewById(R.id.pager);
        final PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        // With paging set off here, the page changes only through nextView, previousView and
        // onBackPressed, each moving the current item by one.
        mPager.setPagingEnabled(false);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toolbar title in step with the page, using the titles from the
                // adapter's getPageTitle.
                getSupportActionBar().setTitle(mPagerAdapter.getPageTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mGestureActionManager = new GestureActionManager(this.getApplicationContext());
        mGestureActionModel = new GestureActionModel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow reuses the back logic, so it steps back one page instead of
                // leaving, except on the first page.
                onBackPressed();
                isHandled = true;
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // A cancelled or failed pick leaves both the model and the current page unchanged.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case CONTACT_PICKER_RESULT:
                    Cursor cursor = null;
                    try {
                        Uri contactData = data.getData();

                        if (contactData != null) {
                            // A null projection returns every column, so the three columns read
                            // below are looked up by name.
                            cursor = getContentResolver().query(contactData, null, null, null,
                                    null);
                        }

                        // getColumnIndexOrThrow throws if a column is missing; the catch below
                        // logs it and nextView is then skipped. An empty cursor or a null URI, by
                        // contrast, still advances the wizard with no contactInfo set.
                        if (cursor != null && cursor.moveToFirst()) {
                            int idxID = cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
                            int idxName = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                            int idxPhone = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);

                            String id = cursor.getString(idxID);
                            String name = cursor.getString(idxName);
                            String phoneNumber = cursor.getString(idxPhone);

                            this.mGestureActionModel.contactInfo = new ContactInfoModel();
                            this.mGestureActionModel.contactInfo.contactID = id;
                            this.mGestureActionModel.contactInfo.name = name;
                            this.mGestureActionModel.contactInfo.phoneNumber = phoneNumber;
                            // The cursor is closed here, and otherwise in the finally block below.
                            cursor.close();
                        }

                        nextView();
                    } catch (Exception ex) {
                        Log.e("Debug", ex.toString());
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                    break;
                case APP_PICKER_RESULT:
                    // Reads the appName and packageName extras that AppPickerActivity puts on its
                    // result intent.
                    mGestureActionModel.appInfo = new ApplicationInfoModel();
                    mGestureActionModel.appInfo.appName = data.getStringExtra("appName");
                    mGestureActionModel.appInfo.packageName = data.getStringExtra("packageName");
                    nextView();
                    break;
                default:
                    break;
            }
        }
    }

    public void previousView(View v) {
        // On the first page there is no earlier step, so the wizard ends with RESULT_CANCELED.
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void nextView() {
        // Index 2 is the last of the three pages from getCount, so a call made on the draw step
        // does nothing.
        if (mPager.getCurrentItem() < 2) {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    /**
     * Only custom gestures are checked and stored in the gesture library; other gesture types go
     * straight to saving the model.
     */
    public void done(View v) {
        if (mGestureActionModel.gestureType == GestureType.CUSTOM_GESTURE) {
            if (mGestureActionModel.gestureInfo.gesture == null) {
                Toast.makeText(this, "Please draw something", Toast.LENGTH_SHORT).show();
                return;
            } else {
                GestureLibrary gestureLibrary = mGestureActionManager.getGestureLibrary();
                // If the library fails to load, the similarity check is skipped and the gesture is
                // still added and saved below.
                if (gestureLibrary.load()) {
                    ArrayList<Prediction> predictions = gestureLibrary.recognize(mGestureActionModel.gestureInfo.gesture);
                    // recognize returns predictions sorted best first, so only the top one is
                    // checked: a score of 3.2 blocks saving with a warning, while 2.5 lets the
                    // gesture be stored.
                    if (predictions.size() > 0) {
                        Prediction prediction = predictions.get(0);
                        if (prediction.score >= 3.0) {
                            Toast.makeText(this, R.string.warning_similar_gesture, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // The gesture's numeric ID becomes its entry name in the library and is kept in
                // gestureName to link the saved model to that entry.
                String gestureName = String.valueOf(mGestureActionModel.gestureInfo.gesture.getID());
                mGestureActionModel.gestureName = gestureName;
                gestureLibrary.addGesture(gestureName, mGestureActionModel.gestureInfo.gesture);
                gestureLibrary.save();
            }
        }

        // gestureInfo is cleared before the model joins the saved list; a custom gesture is by now
        // in the library under gestureName.
        mGestureActionModel.gestureInfo = null;

        // Read, append, write back: the whole list is replaced, and the new model ends up last.
        List<GestureActionModel> savedGestureActions = mGestureActionManager.getUsedGestures(this);
        savedGestureActions.add(mGestureActionModel);
        mGestureActionManager.setUsedGestures(this, savedGestureActions);
        setResult(RESULT_OK);
        finish();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return the Fragment associated with a specified position.
         *
         * @param position The position of the requested page
         */
        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null; getCount of 3 keeps them from being requested.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ChooseActionFragment.newInstance(selectedActionPosition);
                    break;
                case 1:
                    fragment = ChooseGestureFragment.newInstance(selectedGesturePosition);
                    break;
                case 2:
                    fragment = DrawGestureFragment.newInstance();
                    break;
                default:
                    break;
            }

            return fragment;
        }

        /**
         * This method may be called by the ViewPager to obtain a title string
         * to describe the specified page. This method may return null
         * indicating no title for this page. The default implementation returns
         * null.
         *
         * @param position The position of the title requested
         * @return A title for the requested page
         */
        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence pageTitle = null;
            switch (position) {
                case 0:
                    pageTitle = getResources().getString(R.string.label_pick_an_action);
                    break;
                case 1:
                    pageTitle = getResources().getString(R.string.label_pick_a_gesture);
                    break;
                case 2:
                    pageTitle = getResources().getString(R.string.label_draw_your_gesture);
                    break;
                default:
                    break;
            }

            return pageTitle;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
