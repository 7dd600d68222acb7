/*
 * Reads and writes location points in the track record table behind the content provider. Each
 * point stores lat, lng, speed, accuracy, status, mobile time and the track_id it belongs to.
 * insertTrackRecord adds one point and broadcasts com.elrinix.track.event. The list methods
 * rebuild TrackBean objects for one track, either by an explicit ID or by the track ID saved in
 * AppPreferences. Deletion works per row (_id), per track (track_id) or on the whole table, and
 * getTrackCount counts rows across all tracks.
 */
package com.elrinix.track.model_utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.elrinix.track.bean.TrackBean;
import com.elrinix.track.provider.DatabaseConstants;
import com.elrinix.track.utils.AppPreferences;

import java.util.ArrayList;

public class TrackUtils {

    public static void deleteAllTrackRecords(Context context){
        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;
        context.getContentResolver().delete(uri, null, null);
    }

    public static void deleteTrackRecordById(Context context, String id) {
        String[] selectionArgs = {
                id
        };
        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;
        context.getContentResolver().delete(uri, "_id = ?", selectionArgs);
    }


    /**
     * Removes every point of one track, unlike deleteTrackRecordById, which removes a single row
     * by its _id.
     */
    public static void deleteTrackRecordByTrackId(Context context, String id) {
        String[] selectionArgs = {
                id
        };
        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;
        context.getContentResolver().delete(uri, "track_id = ?", selectionArgs);
    }


    /**
     * Every column comes straight from the bean's getters, with no checks or defaults applied
     * here.
     */
    public static void insertTrackRecord(Context context, TrackBean bean) {
        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("lat", bean.getLat());
        values.put("lng", bean.getLng());
        values.put("speed", bean.getSpeed());
        values.put("accuracy", bean.getAccuracy());
        values.put("track_status", bean.getTrack_status());
        values.put("mobile_time", bean.getMobileTime());
        values.put("track_id", bean.getTrack_id());
        // The broadcast is sent only when the provider returns a URI for the new row. Listeners on
        // com.elrinix.track.event learn that a point was stored, but the intent carries no point
        // data.
        if (context.getContentResolver().insert(uri, values)!=null) {
            Intent intent = new Intent();
            intent.setAction("com.elrinix.track.event");
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }


    /**
     * Returns the points whose track_id equals trackId, in the provider's default order; an
     * unknown ID gives an empty list. track_id is matched as a string argument but read back with
     * getInt, so the bean holds it as a number.
     */
    public static ArrayList<TrackBean> getTrackList(Context context,String trackId) {

        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;
        ArrayList<TrackBean> list = new ArrayList<TrackBean>();
        String[] selectionArgs = {
                trackId
        };
        Cursor cursor = context.getContentResolver().query(uri, null, "track_id = ?", selectionArgs, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            TrackBean bean = new TrackBean();
            bean.set_id(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            bean.setLat(cursor.getString(cursor.getColumnIndexOrThrow("lat")));
            bean.setLng(cursor.getString(cursor.getColumnIndexOrThrow("lng")));
            bean.setAccuracy(cursor.getString(cursor.getColumnIndexOrThrow("accuracy")));
            bean.setSpeed(cursor.getString(cursor.getColumnIndexOrThrow("speed")));
            bean.setTrack_status(cursor.getString(cursor.getColumnIndexOrThrow("track_status")));
            bean.setTrack_id(cursor.getInt(cursor.getColumnIndexOrThrow("track_id")));
            bean.setMobileTime(cursor.getString(cursor.getColumnIndex("mobile_time")));
            list.add(bean);
            cursor.moveToNext();
        }

        if (cursor != null)
            cursor.close();

        return list;
    }

    /**
     * The second parameter is used as the whole selection clause, not as a value. Its one ? is
     * bound to the track ID read from AppPreferences: with the clause "track_id = ?" and a stored
     * ID of 7, it returns the points of track 7. The clause must contain exactly one placeholder
     * to match the single argument.
     */
    public static ArrayList<TrackBean> getTrackListByTrackCondition(Context context, String trackId) {

        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;
        ArrayList<TrackBean> list = new ArrayList<TrackBean>();
        String[] selectionArgs = {
                AppPreferences.getTrackId(context)+""
        };
        Cursor cursor = context.getContentResolver().query(uri, null, trackId, selectionArgs, null);
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            TrackBean bean = new TrackBean();
            bean.set_id(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
            bean.setLat(cursor.getString(cursor.getColumnIndexOrThrow("lat")));
            bean.setLng(cursor.getString(cursor.getColumnIndexOrThrow("lng")));
            bean.setAccuracy(cursor.getString(cursor.getColumnIndexOrThrow("accuracy")));
            bean.setSpeed(cursor.getString(cursor.getColumnIndexOrThrow("speed")));
            bean.setTrack_status(cursor.getString(cursor.getColumnIndexOrThrow("track_status")));
            bean.setTrack_id(cursor.getInt(cursor.getColumnIndexOrThrow("track_id")));
            bean.setMobileTime(cursor.getString(cursor.getColumnIndex("mobile_time")));
            list.add(bean);
            cursor.moveToNext();
        }

        if (cursor != null)
            cursor.close();

        return list;
    }


    /**
     * Counts every row in the table regardless of track. A null cursor or an empty table gives 0.
     */
    public static int getTrackCount(Context context) {

        Uri uri = DatabaseConstants.URI_TABLENAME_TRACK_RECORD;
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
