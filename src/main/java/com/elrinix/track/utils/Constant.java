/*
 * Holds the shared keys, API paths, event codes, request codes and timings as interface fields.
 * Java makes these public, static and final, so they are read by name anywhere, and compile-time
 * constants are copied into the classes that use them.
 */
package com.elrinix.track.utils;

public interface Constant {

    String ACTION_FROM_OVERLAY = "actionFromOverlay";
    String ACTION_FROM_WIDGET = "actionFromWidget";
    String DEALER_COLLECTION = "Dealers";
    /**
     * Quoted letters are literal, so 'T' and 'Z' are written as-is and Z is not parsed as an
     * offset. The text is only true UTC when the formatter's zone is set to UTC, as
     * DateUtils.getCurrentDateTime does.
     */
    String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    String SUBSCRIBER_COLLECTION = "Subscribers";
    String INSERTED_ROW_VALUE = "_inserted_row_value";
    String VERSION_NUMBER_TEXT = "Version Number ";
    String EVENT_TYPE_VALUE = "event_type_value";
    String DATA = "data";
    String OTP_RESPONSE_KEY = "otpResponse";
    String PLUS_SYMBLE = "+";
    int SHOW_TOAST = 20;
    String ANDROID_OS = "Android";

    boolean ENABLE_BUILD_POPUP=false;



    /**
     * 10000 ms is 10 seconds, and the fastest interval below, 5000 ms, is 5 seconds.
     */
    long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    int START_TIME = 0;
    int REPEAT_TIME = 4000;

    /**
     * BOTH_AT_LOCATION is 3, which equals ARRIVE_AT_LOCATION (1) plus DEPART_AT_LOCATION (2).
     */
    int DEPART_AT_LOCATION = 2;
    int ARRIVE_AT_LOCATION = 1;
    int BOTH_AT_LOCATION = 3;

    String SOS_TYPE_VALUE = "alertAndCall";

    int REQUEST_CHECK_SETTINGS = 1;

    String UPDATE_SUBSCRIBER_NUMBER = "updatesubscribernumber";
    String BATTERY_STATUS = "batterystatus";

    //APi End Url
    String LOGIN_API = "/solami-mobileApp-service/solami/rest/mobile/login";
    String TRACK_API = "/solami-mobileApp-service/solami/rest/mobile/track";
    String LOGOUT_API = "/solami-mobileApp-service/solami/rest/mobile/logout";
    String SOS_SEND_API = "/solami-mobileApp-service/solami/rest/mobile/location";
    String SMS_SEND_API = "/solami-mobileApp-service/solami/rest/mobile/verification/smsSend";
    String UPDATE_PASSWORD_API = "/solami-mobileApp-service/solami/rest/mobile/updatePassword";
    String VERIFICATION_CODE_API = "/solami-mobileApp-service/solami/rest/mobile/verification/validate";
    String GET_PROFILE_INFO_API = "/solami-mobileApp-service/solami/rest/mobile/getProfileInfo";
    String GET_GEOFENCE_DETAILS_API = "/solami-mobileApp-service/solami/rest/mobile/getGeoFenceDetails";
    String SEND_BATTERY_INFO_API = "/solami-mobileApp-service/solami/rest/mobile/sendBatteryInfo";
    String HEART_BEAT_API = "/solami-mobileApp-service/solami/rest/mobile/heartBeatApi";
    String getServiceProviderPhone = "/solami-mobileApp-service/solami/rest/mobile/getServiceProviderPhone";


    String INVALID_CREDENTIAL_ERROR_CODE = "Err_0004";
    String INVAILD_CREDENTIAL_MSG = "Invalid credentials";
    String ROLE_ID_FOR_TRACK_APP = "8";

    //Location Info
    String CELL_TOWWER_LOCATION_TYPE = "CellTower";
    String GPS_LOCATION_TYPE = "GPS";
    String WIFI_LOCATION_TYPE = "WIFI";
    String CUSTOMER_SUPPORT_API="/solami-mobileApp-service/solami/rest/mobile/customerSupport";


    //Geofence
    String GEOFENCE_DATA_KEY="geofenceData";
    String GEOFENC_ALERT="/solami-mobileApp-service/solami/rest/mobile/geoFenceAlert";
    String ENTRY="entry";
    String EXIT="exit";

    String GEOFENCE_COLLECTION = "Geofence";
    //Broadcast intent actions
    String CUSTOM_NOTIFICATION_INTENT="com.elrinix.track.notification.event";

    String CUSTOM_TRACK_INTENT="com.elrinix.track.event";
    /**
     * GEOFENCE_KEY and GEOFENCE both hold "geofence", so they compare equal.
     */
    String GEOFENCE_KEY="geofence";
    String TRACK="track";
    String FIND="find";
    String SOS="sos";
    String STOP_TRACK="stoptrack";
    String LOGOUT ="logout";
    String GEOFENCE ="geofence";
    String BACKGROUND = "background";
    String FOREGROUND = "foreground";

    String TRACK_ID_KEY="trackId";
    String DOCUMENT_BEAN="Document_bean";

    /**
     * Some codes share a value: GPS_OFF_EVENT and GEOFENCE_EVENT are both 40, and
     * TRACK_FINISH_EVENT and SOS_NUMBER_UPDATE are both 30. A handler that switches on the number
     * alone treats each pair as one event.
     */
    int NETWORK_CHANGE_EVENT = 50;
    int GPS_OFF_EVENT = 40;
    int GEOFENCE_EVENT = 40;
    int TRACK_FINISH_EVENT = 30;
    int DUMMY_EVENT = 60;
    int FIND_TRACK_BATTERY_STOP_EVENT = 10;
    int SOS_NUMBER_UPDATE = 30;

    /**
     * Request codes repeat as well: 1000 is used for both overlay permission and sign-in, and 2000
     * for both battery optimizations and GPS permission. A result handler that matches by code
     * alone sees each pair as the same request.
     */
    int REQUEST_OVERLAY_PERMISSION = 1000;
    int REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 2000;
    int REQUSET_SIGN_IN_CODE=1000;
    int REQUSET_GPS_PERMISSIION=2000;
    int REQUSET_SD_CARD_PERMISSIION=3000;
    int REQUEST_READ_PHONE_STATE_PERMISSION=4000;

    /**
     * 3600000 ms equals 60 × 60 × 1000, which is one hour.
     */
    int HEART_BEAT_TIME_INTERVL=3600000;
    int TYPE_HEADER = 0;
    int TYPE_ITEM = 1;



}
