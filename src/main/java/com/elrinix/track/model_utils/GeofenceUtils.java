/*
 * Static helpers over the geofence record table behind the app's content provider, where each row
 * pairs a fence ID and a fence type with a creation time in milliseconds. insertGeofenceRecord
 * stamps the current time, and checkGeofenceRecordExistAlready reads it back for the same ID and
 * type, so callers can tell whether and when that fence event was recorded. The delete helpers
 * remove one row by _id or clear the table.
 */
package com.elrinix.track.model_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrinix.track.provider.DatabaseConstants;

import java.util.Calendar;

public class GeofenceUtils {


    public static void deleteAllGeofenceRecords(Context context){
        Uri uri = DatabaseConstants.URI_TABLENAME_GEOFENCE_RECORD_PERSISTANCE;
        context.getContentResolver().delete(uri, null, null);
    }

    public static void deleteGeofenceRecordById(Context context, String id) {
        String[] selectionArgs = {
                id
        };
        Uri uri = DatabaseConstants.URI_TABLENAME_GEOFENCE_RECORD_PERSISTANCE;
        context.getContentResolver().delete(uri, "_id = ?", selectionArgs);
    }


    /**
     * Returns created_at from the last matching row the cursor visits, or 0 when none match. With
     * rows at 1000 and 2000 in that order it returns 2000, so 0 means no record.
     */
    public static long checkGeofenceRecordExistAlready(Context context, String geoId, String fenceType) {

        String[] selectionArgs = {
                geoId,fenceType
        };

        Uri uri = DatabaseConstants.URI_TABLENAME_GEOFENCE_RECORD_PERSISTANCE;
        Cursor cursor = context.getContentResolver().query(uri, null, "geoId = ? and geofence_type = ?", selectionArgs, null);
        cursor.moveToFirst();
        long time=0;
        while (cursor.isAfterLast() == false) {
             time = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
            cursor.moveToNext();
        }
        if (cursor != null)
            cursor.close();
        return time;
    }
    public static void insertGeofenceRecord(Context context, String fenceType, String fenceId) {
        Uri uri = DatabaseConstants.URI_TABLENAME_GEOFENCE_RECORD_PERSISTANCE;

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("geofence_type", fenceType);
        values.put("geoId", fenceId);
        values.put("created_at", Calendar.getInstance().getTimeInMillis());

        context.getContentResolver().insert(uri, values);
    }



}
