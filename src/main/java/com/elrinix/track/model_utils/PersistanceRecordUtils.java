/*
 * Stores request strings with an API type in the persistence table behind the content provider, so
 * they can be listed, counted and removed later. getAllPersistanceRecordList turns every row into
 * a PersistanceRecordBean. Callers can then delete a row by _id or by its exact request text, and
 * deleteAllPersistanceRecords empties the table. getPersistanceRecordListCount reports how many
 * rows remain.
 */
package com.elrinix.track.model_utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrinix.track.bean.PersistanceRecordBean;
import com.elrinix.track.provider.DatabaseConstants;
import com.elrinix.track.utils.Constant;

import java.util.ArrayList;

public class PersistanceRecordUtils {
    public static void deleteAllPersistanceRecords(Context context){
        Uri uri = DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE;
        context.getContentResolver().delete(uri, null, null);
    }

    public static void deletePersistanceRecordById(Context context, String id) {
        String[] selectionArgs = {
                id
        };
        Uri uri = DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE;
        context.getContentResolver().delete(uri, "_id = ?", selectionArgs);
    }


    /**
     * Removes every row whose request equals the argument exactly, so duplicates from repeated
     * inserts all go at once.
     */
    public static void deletePersistanceRecordByRequest(Context context, String request) {
        String[] selectionArgs = {
                request
        };
        Uri uri = DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE;
        context.getContentResolver().delete(uri, "request = ?", selectionArgs);
    }



    /**
     * Queries with no selection, so rows come back in the provider's default order. The role ID is
     * not read from the table: each bean gets Constant.ROLE_ID_FOR_TRACK_APP. An empty table
     * yields an empty list.
     */
    public static ArrayList<PersistanceRecordBean> getAllPersistanceRecordList(Context context) {

        Uri uri = DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE;
        ArrayList<PersistanceRecordBean> list = new ArrayList<PersistanceRecordBean>();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            PersistanceRecordBean bean = new PersistanceRecordBean();
            bean.set_id(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            bean.setRequest(cursor.getString(cursor.getColumnIndexOrThrow("request")));
            bean.setType(cursor.getString(cursor.getColumnIndexOrThrow("api_type")));

            bean.setRoleID(Constant.ROLE_ID_FOR_TRACK_APP);
            list.add(bean);
            cursor.moveToNext();
        }

        if (cursor != null)
            cursor.close();

        return list;
    }
    /**
     * The request goes into the request column, which deletePersistanceRecordByRequest later
     * matches exactly. Inserting the same value twice leaves two rows.
     */
    public static void insertPersistanceRecord(Context context, String request, String apiType) {
        Uri uri = DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE;

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("request", request);
        values.put("api_type", apiType);
        context.getContentResolver().insert(uri, values);
    }


    /**
     * Counts by querying every row and reading the cursor size. A null cursor and an empty table
     * both give 0.
     */
    public static int getPersistanceRecordListCount(Context context) {

        Uri uri = DatabaseConstants.URI_TABLENAME_RECORD_PERSISTANCE;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        int count=0;
        if((cursor!=null)&&(cursor.getCount()>0)){
            count=cursor.getCount();
        }

        if (cursor != null)
            cursor.close();

        return count;
    }
}
