// Host part: stands in for the system contacts provider (authority "com.android.contacts"), which
// Robolectric does not have. Contacts with their display name, custom ringtone and contact
// statistics live in an in-memory SQLite table; content://com.android.contacts/contacts[/<id>]
// answers query, insert, update and delete. addContact puts a contact in through the resolver.
// Registered by the host with
// Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY).
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Only the contacts and contacts/<id> paths and these six columns exist here. The system provider
 * has many more paths (raw contacts, data, lookup) and columns, and it enforces the contacts
 * permissions, which this stub never checks.
 */
public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.contacts";
    private static final Uri CONTACTS_URI = Uri.parse("content://" + AUTHORITY + "/contacts");
    private static final String CONTACTS = "contacts";

    private static final int MATCH_CONTACTS = 1;
    private static final int MATCH_CONTACT_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", MATCH_CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/#", MATCH_CONTACT_ID);
    }

    private SQLiteDatabase db;

    /** Adds a contact with this display name; returns its id. */
    public static long addContact(Context context, String displayName) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        return ContentUris.parseId(context.getContentResolver().insert(CONTACTS_URI, values));
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + CONTACTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "display_name TEXT, "
                + "custom_ringtone TEXT, "
                + "last_time_contacted INTEGER DEFAULT 0, "
                + "starred INTEGER DEFAULT 0, "
                + "times_contacted INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] where = where(uri, selection, selectionArgs);
        Cursor cursor = db.query(CONTACTS, projection, where[0], args(where, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * The system provider does not accept inserts on the contacts Uri, because it builds contacts
     * from raw contacts; this stub adds rows to the contacts table directly.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MATCH_CONTACTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = db.insertOrThrow(CONTACTS, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(CONTACTS_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        int count = db.update(CONTACTS, values, where[0], args(where, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] where = where(uri, selection, selectionArgs);
        int count = db.delete(CONTACTS, where[0], args(where, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MATCH_CONTACTS:
                return "vnd.android.cursor.dir/contact";
            case MATCH_CONTACT_ID:
                return "vnd.android.cursor.item/contact";
            default:
                return null;
        }
    }

    /** {selection, id or null}: a contact's Uri narrows the selection to its id. */
    private static String[] where(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case MATCH_CONTACTS:
                return new String[]{selection, null};
            case MATCH_CONTACT_ID:
                String byId = selection == null || selection.trim().isEmpty()
                        ? "_id=?" : "_id=? AND (" + selection + ")";
                return new String[]{byId, uri.getLastPathSegment()};
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] args(String[] where, String[] selectionArgs) {
        if (where[1] == null) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = where[1];
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return args;
    }
}
