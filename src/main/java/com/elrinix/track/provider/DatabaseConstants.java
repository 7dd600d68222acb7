package com.elrinix.track.provider;

import android.net.Uri;

public interface DatabaseConstants {
    String DATABASE_NAME = "track.db";
    /**
     * At version 2, DBHelper.onUpgrade adds the track_record table to a file created at version 1.
     */
    int DATABASE_VERSION = 2;

    String TABLENAME_RECORD_PERSISTANCE = "record_persistance";
    String TABLENAME_GEOFENCE_RECORD_PERSISTANCE = "geofence_record_persistance";
    String TABLENAME_TRACK_RECORD = "track_record";

    /**
     * The provider's UriMatcher returns these match codes for the three tables, so each code must
     * stay distinct.
     */
    int RECORD_PERSISTANCE_VALUE = 100;
    int GEOFENCE_RECORD_PERSISTANCE_VALUE = 200;
    int TRACK_RECORD_VALUE = 300;

    String CONTENT_AUTHORITY = "com.elrinix.track";

    String REQUEST = "request";
    String API_TYPE = "api_type";
    String TYPE = "type";

    String GEO_ID = "geoId";
    String GEOFENCE_TYPE = "geofence_type";
    String CREATED_AT = "created_at";

    String LAT = "lat";
    String LNG = "lng";
    String SPEED = "speed";
    String ACCURACY = "accuracy";
    String TRACK_STATUS = "track_status";
    String MOBILE_TIME = "mobile_time";
    String TRACK_ID = "track_id";

    // Content URIs for each table
    Uri URI_TABLENAME_RECORD_PERSISTANCE = Uri.parse("content://"+CONTENT_AUTHORITY+"/"+TABLENAME_RECORD_PERSISTANCE);
    Uri URI_TABLENAME_GEOFENCE_RECORD_PERSISTANCE = Uri.parse("content://"+CONTENT_AUTHORITY+"/"+TABLENAME_GEOFENCE_RECORD_PERSISTANCE);
    Uri URI_TABLENAME_TRACK_RECORD = Uri.parse("content://"+CONTENT_AUTHORITY+"/"+TABLENAME_TRACK_RECORD);

    /**
     * An alias of REQUEST, so both names refer to the same record_persistance column.
     */
    String API_REQUEST = REQUEST;
    String API_STATUS = "api_status";
    String API_TRIGGERED = "api_triggered";
}
