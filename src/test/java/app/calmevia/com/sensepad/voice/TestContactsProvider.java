/*
 * Serves every query the same two people from PEOPLE, whatever the URI, selection, arguments or
 * sort order. The Contacts query and the Phone query therefore see the same rows. Writes change
 * nothing and report no rows affected.
 */
package app.calmevia.com.sensepad.voice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * The phone's contacts, as the system's ContactsContract provider would serve them: one person
 * per row (Contacts) and one row per number (Phone). Register it for ContactsContract.AUTHORITY.
 */
public class TestContactsProvider extends ContentProvider {
    /**
     * Each entry is {_ID, DISPLAY_NAME, Phone.NUMBER}. For example, "call tom" in the voice tests
     * ends at "+43 1 5559876" from the entry with _ID 9.
     */
    static final String[][] PEOPLE = {
        {"7", "Anna Berger", "+43 1 5551234"},
        {"9", "Tom Weber", "+43 1 5559876"},
    };

    @Override
    public boolean onCreate() {
        // The rows are static, so there is nothing to load at creation.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Callers must pass a projection, because its length sizes each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] person : PEOPLE) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Only the three known columns are filled, and any other requested column gives
                // null. For example, the projection {DISPLAY_NAME, NUMBER} yields {"Anna Berger",
                // "+43 1 5551234"} and {"Tom Weber", "+43 1 5559876"}.
                switch (projection[i]) {
                    case ContactsContract.Contacts._ID: row[i] = person[0]; break;
                    case ContactsContract.Contacts.DISPLAY_NAME: row[i] = person[1]; break;
                    case Phone.NUMBER: row[i] = person[2]; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
