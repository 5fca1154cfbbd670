/*
 * Saved-server storage behind a content provider. Each call matches its URI to a code with
 * MATCHER, builds its where clause and arguments through Selection, and runs them against the
 * single servers table that DatabaseHelper creates on first open. Every write that changes at
 * least one row notifies the content resolver, and query cursors are registered for those
 * notifications, so open lists reload. The database is opened only when a call first asks for it,
 * not in onCreate.
 */
package com.galsario.remote.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The saved servers, one SQLite row each (see ServerColumns). The directory URI takes queries
 * and inserts; a row URI (directory plus id) takes queries, updates and deletes of that row.
 * An insert returns the new row's URI, ending in its id.
 */
public class ServerProvider extends ContentProvider {

    private static final String DATABASE_NAME = "servers.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Match codes from MATCHER. Any other URI matches as UriMatcher.NO_MATCH, which getType
     * answers with null and Selection and insert reject.
     */
    private static final int SERVERS = 1;
    private static final int SERVER_ID = 2;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ServerColumns.AUTHORITY, ServerColumns.TABLE_NAME, SERVERS);
        // "*" rather than "#": a server found on the network is edited under id -1, and its URI
        // must still have the row type so the editor's intent filter takes it.
        MATCHER.addURI(ServerColumns.AUTHORITY, ServerColumns.TABLE_NAME + "/*", SERVER_ID);
    }

    /**
     * Set once in onCreate; each call asks it for the database, which opens the file on first use.
     */
    private DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when servers.db does not exist yet. AUTOINCREMENT makes ids start at 1 and
            // never reuses the id of a deleted row, so a row URI ending in -1 matches nothing.
            db.execSQL("CREATE TABLE " + ServerColumns.TABLE_NAME + " ("
                    + ServerColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ServerColumns.NAME + " TEXT, "
                    + ServerColumns.ADDR + " TEXT, "
                    + ServerColumns.PORT + " INTEGER, "
                    + ServerColumns.PWD + " TEXT, "
                    + ServerColumns.RESOLUTION + " TEXT, "
                    + ServerColumns.UID + " TEXT, "
                    + ServerColumns.HWADDR + " BLOB, "
                    + ServerColumns.NETDEVTYPE + " INTEGER DEFAULT 0, "
                    + ServerColumns.SAVETYPE + " INTEGER DEFAULT 0, "
                    + ServerColumns.JID + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is only version 1.
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
        case SERVERS:
            return ServerColumns.CONTENT_TYPE;
        case SERVER_ID:
            return ServerColumns.CONTENT_ITEM_TYPE;
        default:
            return null;
        }
    }

    /**
     * The selection of one call: for a row URI, "_id=?" with the row id is put before the caller's
     * selection and arguments; the directory URI keeps them as they are.
     */
    private static final class Selection {
        final String where;
        final String[] args;

        Selection(Uri uri, String selection, String[] selectionArgs) {
            int match = MATCHER.match(uri);
            if (match == SERVERS) {
                where = selection;
                args = selectionArgs;
            } else if (match == SERVER_ID) {
                String byId = ServerColumns._ID + "=?";
                where = TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
                int extra = selectionArgs == null ? 0 : selectionArgs.length;
                args = new String[extra + 1];
                // The id stays text; SQLite compares it with the integer _id column by its type
                // affinity.
                args[0] = uri.getLastPathSegment();
                if (extra > 0)
                    System.arraycopy(selectionArgs, 0, args, 1, extra);
            } else {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Selection where = new Selection(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(ServerColumns.TABLE_NAME, projection, where.where, where.args, null, null, sortOrder);
        // The cursor watches this URI and the URIs below it, so a change notified on any row
        // reloads a directory cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != SERVERS)
            throw new IllegalArgumentException("Unknown URI " + uri);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLite returns -1 when the row could not be inserted; then no URI is returned and
        // nothing is notified.
        long rowId = db.insert(ServerColumns.TABLE_NAME, null, values);
        if (rowId < 0)
            return null;
        Uri rowUri = ContentUris.withAppendedId(ServerColumns.CONTENT_URI, rowId);
        // The row URI is notified rather than the directory, which still reaches directory cursors
        // because they watch descendants.
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Selection where = new Selection(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.update(ServerColumns.TABLE_NAME, values, where.where, where.args);
        // A call that changed no rows, such as one for id -1, sends no notification, so cursors do
        // not reload for nothing.
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Selection where = new Selection(uri, selection, selectionArgs);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = db.delete(ServerColumns.TABLE_NAME, where.where, where.args);
        if (count > 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
