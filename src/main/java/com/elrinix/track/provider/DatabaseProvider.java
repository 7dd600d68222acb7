package com.elrinix.track.provider;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;

public class DatabaseProvider extends ContentProvider {
    /**
     * Created once in onCreate, which Android runs before any data call, and used by every data
     * method to open the database.
     */
    public DBHelper mDBHelper = null;
    /**
     * Holds the last database opened by insert, query or delete; update opens its own local
     * instead.
     */
    SQLiteDatabase db = null;
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        mDBHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db = mDBHelper.getWritableDatabase();
        db.setMaximumSize(db.getMaximumSize());
        if (sUriMatcher.match(uri) == DatabaseConstants.RECORD_PERSISTANCE_VALUE) {
            db.insert(DatabaseConstants.TABLENAME_RECORD_PERSISTANCE, null, values);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.GEOFENCE_RECORD_PERSISTANCE_VALUE) {
            db.insert(DatabaseConstants.TABLENAME_GEOFENCE_RECORD_PERSISTANCE, null, values);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.TRACK_RECORD_VALUE) {
            db.insert(DatabaseConstants.TABLENAME_TRACK_RECORD, null, values);
        }
        // Returns the URI it was given, not a row URI, so a caller cannot read the new row's id
        // from the result or tell whether the insert failed.
        return uri;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        db = mDBHelper.getReadableDatabase();
        db.setMaximumSize(db.getMaximumSize());
        // A local, so queries on separate binder threads never share a cursor. An unmatched URI
        // returns null.
        Cursor cursor = null;
        if (sUriMatcher.match(uri) == DatabaseConstants.RECORD_PERSISTANCE_VALUE) {
            cursor = db.query(DatabaseConstants.TABLENAME_RECORD_PERSISTANCE, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.GEOFENCE_RECORD_PERSISTANCE_VALUE) {
            cursor = db.query(DatabaseConstants.TABLENAME_GEOFENCE_RECORD_PERSISTANCE, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.TRACK_RECORD_VALUE) {
            cursor = db.query(DatabaseConstants.TABLENAME_TRACK_RECORD, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }
        // The caller owns the returned cursor and must close it.
        return cursor;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.setMaximumSize(db.getMaximumSize());
        // Holds the number of rows SQLite changed; a null selection updates every row of the
        // matched table.
        int count = 0;
        if (sUriMatcher.match(uri) == DatabaseConstants.RECORD_PERSISTANCE_VALUE) {
            count = db.update(DatabaseConstants.TABLENAME_RECORD_PERSISTANCE, values, selection, selectionArgs);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.GEOFENCE_RECORD_PERSISTANCE_VALUE) {
            count = db.update(DatabaseConstants.TABLENAME_GEOFENCE_RECORD_PERSISTANCE, values, selection, selectionArgs);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.TRACK_RECORD_VALUE) {
            count = db.update(DatabaseConstants.TABLENAME_TRACK_RECORD, values, selection, selectionArgs);
        }
        return count;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        db = mDBHelper.getReadableDatabase();
        db.setMaximumSize(db.getMaximumSize());
        // A null selection deletes every row of the matched table.
        int result =0;
        if (sUriMatcher.match(uri) == DatabaseConstants.RECORD_PERSISTANCE_VALUE) {
            result= db.delete(DatabaseConstants.TABLENAME_RECORD_PERSISTANCE, selection, selectionArgs);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.GEOFENCE_RECORD_PERSISTANCE_VALUE) {
            result= db.delete(DatabaseConstants.TABLENAME_GEOFENCE_RECORD_PERSISTANCE, selection, selectionArgs);
        }else if (sUriMatcher.match(uri) == DatabaseConstants.TRACK_RECORD_VALUE) {
            result= db.delete(DatabaseConstants.TABLENAME_TRACK_RECORD, selection, selectionArgs);
        }
        return result;
    }

    /**
     * Builds a UriMatcher for content URIs.
     */
    private static UriMatcher buildUriMatcher() {
        // NO_MATCH is the code for the root, so any URI not added below also yields NO_MATCH (-1),
        // which equals none of the table codes.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = DatabaseConstants.CONTENT_AUTHORITY;
        // The paths are bare table names with no /# segment, so a URI with a row id appended
        // matches no table.
        matcher.addURI(authority, DatabaseConstants.TABLENAME_RECORD_PERSISTANCE, DatabaseConstants.RECORD_PERSISTANCE_VALUE);
        matcher.addURI(authority, DatabaseConstants.TABLENAME_GEOFENCE_RECORD_PERSISTANCE, DatabaseConstants.GEOFENCE_RECORD_PERSISTANCE_VALUE);
        matcher.addURI(authority, DatabaseConstants.TABLENAME_TRACK_RECORD, DatabaseConstants.TRACK_RECORD_VALUE);
        return matcher;
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    public class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            // Passing the version makes SQLiteOpenHelper call onCreate for a missing file, or
            // onUpgrade when the stored version is lower.
            super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.setMaximumSize(db.getMaximumSize());
            createDatabaseTables(db);
        }

        private void createDatabaseTables(SQLiteDatabase db) {
            // Each table gets an autoincrementing _id, so ids rise with each insert and are not
            // reused after a deletion.
            db.execSQL("CREATE TABLE " + DatabaseConstants.TABLENAME_RECORD_PERSISTANCE + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DatabaseConstants.REQUEST + " VARCHAR, " +
                    DatabaseConstants.API_TYPE + " VARCHAR" +
                    ");");

            // created_at is declared LONG, which SQLite gives NUMERIC affinity, so stored numbers
            // keep their integer form.
            db.execSQL("CREATE TABLE " + DatabaseConstants.TABLENAME_GEOFENCE_RECORD_PERSISTANCE + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DatabaseConstants.GEO_ID + " TEXT NOT NULL," +
                    DatabaseConstants.GEOFENCE_TYPE + " TEXT NOT NULL," +
                    DatabaseConstants.CREATED_AT + " LONG NOT NULL" +
                    ");");


            // A fresh install is built at the current version, so the version 2 table is created
            // here too instead of through onUpgrade.
            upgradeFrom1To2(db);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With DATABASE_VERSION at 2, SQLiteOpenHelper calls this only for an older file, so
            // oldVersion is 1 here and only track_record is added; the other two tables already
            // exist.
            if (oldVersion == 1 || oldVersion == 2) {
                upgradeFrom1To2(db);
            }
        }
    }

    /**
     * Shared by createDatabaseTables and onUpgrade. It runs a plain CREATE TABLE, which throws if
     * the table already exists, so it must run only on a file that has no track_record.
     */
    private void upgradeFrom1To2(SQLiteDatabase db) {
        // Every column except track_id is NOT NULL, so an insert that lacks lat, lng, speed,
        // accuracy, track_status or mobile_time fails; all of these are stored as text.
        db.execSQL("CREATE TABLE " + DatabaseConstants.TABLENAME_TRACK_RECORD + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                DatabaseConstants.LAT + " TEXT NOT NULL," +
                DatabaseConstants.LNG + " TEXT NOT NULL," +
                DatabaseConstants.SPEED + " TEXT NOT NULL," +
                DatabaseConstants.ACCURACY + " TEXT NOT NULL," +
                DatabaseConstants.TRACK_STATUS + " TEXT NOT NULL," +
                DatabaseConstants.MOBILE_TIME + " TEXT NOT NULL," +
                DatabaseConstants.TRACK_ID + " INTEGER" +
                ");");
    }

}
