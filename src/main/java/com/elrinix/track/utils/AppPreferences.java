/*
 * Keeps the app's settings and session data in the default SharedPreferences, with one static
 * getter and setter per key. Each method takes a Context only to reach that one shared store, so a
 * value written from any part of the app is read back anywhere by the same key. Numbers, flags and
 * strings are stored directly. The profile, geofence, track-data and track-request objects are
 * turned into JSON text with Gson on write and parsed back on read. Most setters call commit(),
 * which blocks until the write is finished; updateGeofencesAdded and setUserUseSystemGeneratedPass
 * call apply() instead.
 */
package com.elrinix.track.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.elrinix.track.bean.DocumentBean;
import com.elrinix.track.bean.GeofenceBean;
import com.elrinix.track.bean.TrackMap;
import com.elrinix.track.bean.UserProfileBean;
import com.google.gson.Gson;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Has no instance state: the preference store is the shared state, and the key strings below are
 * its schema.
 */
public class AppPreferences {

    /**
     * Each key string names data already saved on the device. Changing a string makes earlier
     * values unreachable, and the getter then returns its default as if nothing had been saved.
     */
    private static String ACCESS_TOKEN = "access_token";
    private static String EMAIL_ID = "emailId";
    private static String USER_PROFILE = "user_profile";
    private static String TRACK_STATUS = "trackstatus";
    private static String GETSTATUSPNONENUMBER = "getstatusphonenumber";
    private static String GETSTATUSPNONENUMBEREXTENSION = "getstatusphonenumberextension";
    private static String OTP_VERIFICATION_DONE="is_otp_verification_done";
    private static String MOBILE_NO = "mobile_no";
    private static String COUNTRY_CODE = "country_code";
    private static String LAT = "lat";
    private static String LNG = "lng";
    private static String DOCUMENT_ID = "documentId";
    private static String CIRCULAR_WIDGET_STATUS = "circular_widget_status";

    private static String SEND_LOGS_STATUS = "send_logs_status";

    private static String DEALER_ID = "dealerId";
    private static String GEOFENCE_LIST="geofenecList";
    private static String GEOFENCES_ADDED_KEY="isGeofenceAddedKey";
    private static String IS_USER_LOGIN_NOW = "is_user_login_now";

    //user is using system generated password
    private static String IS_USER_USING_SYSTEM_GENEREATED_PASS = "systemGeneratPass";

    private static String PASSWORD = "password";
    private static String EJABBERED_PWD = "ejbberedPassword";

    //track data store
    private static String TRACK_ID = "trackId";
    private static String TRACK_ID_COUNT = "trackIdCount";
    private static String TRACK_DATA = "trackData";

    private static String UPPER_DISTANCE_LIMIT = "upper_disatance_limit";
    private static String LOWER_DISATANCE_LIMIT = "lower_disatance_liimit";

    private static String TRACK_REQUEST = "track_request";

    private static String FIND_LAST_REQUEST_TIME= "find_last_requset_time";

    private static String EXTENSION_SUPPORT= "extension_support";

    private static String BUILD_TYPE="build_type";



    public static String getBuildType(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "1" until setBuildType has been called.
        return prefs.getString(BUILD_TYPE, "1");
    }

    public static void setBuildType(Context context, String type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes to disk before returning; the boolean it returns is ignored here, so a
        // failed write goes unnoticed.
        prefs.edit().putString(BUILD_TYPE, type).commit();
    }
    public static String getAccessToken(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "" rather than null when no token is stored, so callers test for an empty
        // string.
        return prefs.getString(ACCESS_TOKEN, "");
    }

    public static void setAccessToken(Context context, String accesstoken) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(ACCESS_TOKEN, accesstoken).commit();
    }

    public static String getEmailId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(EMAIL_ID, "");
    }

    public static void setEmailId(Context context, String emailId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(EMAIL_ID, emailId).commit();
    }

    public static boolean getTrackStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so a fresh install reads as tracking until setTrackStatus(false) is
        // called.
        return prefs.getBoolean(TRACK_STATUS, true);
    }

    public static void setTrackStatus(Context context, boolean isTracking) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(TRACK_STATUS, isTracking).commit();
    }

    public static String getstatusphonenumber(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(GETSTATUSPNONENUMBER, "");
    }

    public static void setstatusphonenumber(Context context, String statusphonenumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(GETSTATUSPNONENUMBER, statusphonenumber).commit();
    }
    /**
     * The extension has its own key and setter, so the number and its extension can be updated
     * independently and can be out of step.
     */
    public static String getstatusphonenumberextension(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(GETSTATUSPNONENUMBEREXTENSION, "");
    }

    public static void setstatusphonenumberextension(Context context, String statusphonenumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(GETSTATUSPNONENUMBEREXTENSION, statusphonenumber).commit();
    }


    public static void setMobileNo(Context context, String mobileNo) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(MOBILE_NO, mobileNo).commit();
    }

    public static String getMobileNo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Like the other string keys here, returns "" when unset.
        return prefs.getString(MOBILE_NO, "");
    }








    public static boolean getOtpVerificationDone(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False until set, so a fresh install counts as not verified.
        return prefs.getBoolean(OTP_VERIFICATION_DONE, false);
    }

    public static void setOtpVerificationDone(Context context, boolean otpVerificationDone) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(OTP_VERIFICATION_DONE, otpVerificationDone).commit();
    }


    public static UserProfileBean getUserProfileBean(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string is the default when no profile has been saved.
        String jsonString = prefs.getString(USER_PROFILE, "");
        Gson gs = new Gson();
        // Gson returns null for empty input, so the method returns null until setUserProfile has
        // run. Stored text that is not valid JSON for the bean makes fromJson throw a
        // JsonSyntaxException, which is not caught.
        UserProfileBean userProfileBean = gs.fromJson(jsonString, UserProfileBean.class);
        return userProfileBean;
    }

    public static void setUserProfile(Context context, UserProfileBean userProfileBean){
        Gson gs = new Gson();
        // The whole bean is written as one JSON string. A null bean becomes the text "null", which
        // reads back as null.
        String jsonString = gs.toJson(userProfileBean);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(USER_PROFILE, jsonString).commit();
    }

    public static String getCountryCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(COUNTRY_CODE, "");
    }

    public static void setCountryCode(Context context, String countryCode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(COUNTRY_CODE, countryCode).commit();
    }
    public static void setLat(Context context, String mLat) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Latitude is stored as text. The caller formats it on write and parses it on read.
        prefs.edit().putString(LAT, mLat).commit();
    }
    public static String getLat(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the string "0", not "", when unset, so a parse to a number succeeds even before
        // any value has been saved.
        return prefs.getString(LAT, "0");
    }
    public static void setLang(Context context, String mLng) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Writes the LNG key that getLang reads, which keeps the pair consistent.
        prefs.edit().putString(LNG, mLng).commit();
    }
    public static String getLang(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(LNG, "0");
    }
    public static String getDocumentId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(DOCUMENT_ID, "");
    }
    public static void setDocumentId(Context context, String documentId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(DOCUMENT_ID, documentId).commit();
    }
    public static boolean getCircularWidgetStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, unlike most flags here, which default to false.
        return prefs.getBoolean(CIRCULAR_WIDGET_STATUS, true);
    }

    public static void setCircularWidgetStatus(Context context, boolean circularWidgetStaus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(CIRCULAR_WIDGET_STATUS, circularWidgetStaus).commit();
    }

    public static boolean getSendLogsStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False until enabled.
        return prefs.getBoolean(SEND_LOGS_STATUS, false);
    }

    public static void setSendLogsStatus(Context context, boolean sendLogsStatus) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(SEND_LOGS_STATUS, sendLogsStatus).commit();
    }

    public static String getDealerId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(DEALER_ID, "");
    }

    public static void setDealerId(Context context, String dealerId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(DEALER_ID, dealerId).commit();
    }
    public static GeofenceBean getGeoFenceList(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = prefs.getString(GEOFENCE_LIST, "");
        Gson gs = new Gson();
        // Follows the same Gson pattern as the profile: returns null when nothing has been saved.
        GeofenceBean geofencedChildBeenList = gs.fromJson(jsonString, GeofenceBean.class);
        return geofencedChildBeenList;
    }
    public static void setGeofenceList(Context context, GeofenceBean geofencedChildBeenList){
        Gson gs = new Gson();
        String jsonString = gs.toJson(geofencedChildBeenList);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(GEOFENCE_LIST, jsonString).commit();
    }
    public static boolean getGeofencesAdded(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False until updateGeofencesAdded(context, true) has run.
        return prefs.getBoolean(GEOFENCES_ADDED_KEY, false);
    }
    /**
     * Used to keep track of added geofences.
     */
    public static void updateGeofencesAdded(Context context, boolean added) {
        // apply() updates the in-memory value at once, so a following getGeofencesAdded in the
        // same process sees it. The disk write happens later and reports no result.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(GEOFENCES_ADDED_KEY, added)
                .apply();
    }

    public static boolean getUserUseSystemGeneratedPass(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False by default.
        return prefs.getBoolean(IS_USER_USING_SYSTEM_GENEREATED_PASS, false);
    }

    /**
     * Stores whether the user is using a system generated password.
     */
    public static void setUserUseSystemGeneratedPass(Context context, boolean usingSystemPass) {
        // Uses apply() like updateGeofencesAdded: the write is asynchronous and returns no status.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(IS_USER_USING_SYSTEM_GENEREATED_PASS, usingSystemPass)
                .apply();
    }

    public static boolean isUserLoginNow(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False until setIsUserLoginNow(context, true) has been called.
        return prefs.getBoolean(IS_USER_LOGIN_NOW, false);
    }

    public static void setIsUserLoginNow(Context context, boolean isLogin) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(IS_USER_LOGIN_NOW, isLogin).commit();
    }


    public static String getPASSWORD(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the stored "salt:hash" text, or "" if nothing has been saved or hashing failed.
        // It never returns the password. To check a candidate, split at ':', Base64-decode both
        // halves, derive again with PBKDF2WithHmacSHA1 using the same salt, 10000 iterations and a
        // length of 256, then compare the bytes.
        return prefs.getString(PASSWORD, "");
    }

    /**
     * Keeps only a salted PBKDF2 hash of the password, as "salt:hash" in Base64, never the
     * password itself.
     */
    public static void setPASSWORD(Context context, String password) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // A new 16-byte random salt is made on each call, so the same password saved twice
            // gives two different stored strings.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // 10000 iterations at a key length of 256 bits give a 32-byte hash. A null password
            // throws NullPointerException from toCharArray(), and it is not caught.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // With NO_WRAP the output has no line breaks. A 16-byte salt encodes to 24 characters
            // and a 32-byte hash to 44, so the stored value is 69 characters long. ':' is not part
            // of the Base64 alphabet, so splitting at it is unambiguous.
            password = Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // If the algorithm is missing, "" is stored, which cannot be told apart from the unset
            // default.
            password = "";
        }
        // Runs after the try block, so a value is written on both paths: the hash, or "".
        prefs.edit().putString(PASSWORD, password).commit();
    }


    public static String getEjabberedPwd(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // This value is stored exactly as passed to setEjabberedPwd, with no hashing.
        return prefs.getString(EJABBERED_PWD, "");
    }

    public static void setEjabberedPwd(Context context, String password) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(EJABBERED_PWD, password).commit();
    }

    public static int getTrackId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no id has been stored.
        return prefs.getInt(TRACK_ID, 0);
    }

    public static void setTrackId(Context context, int trackId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(TRACK_ID, trackId).commit();
    }

    public static int getTrackIdCount(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The id and the count are separate keys, and no method here updates them together. Any
        // caller that changes one must keep the other in step itself.
        return prefs.getInt(TRACK_ID_COUNT, 0);
    }

    public static void setTrackIdCount(Context context, int count){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(TRACK_ID_COUNT, count).commit();
    }

    public static TrackMap getTrackData(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = prefs.getString(TRACK_DATA, "");
        Gson gs = new Gson();
        // Returns null until setTrackData has stored something.
        TrackMap trackMap = gs.fromJson(jsonString, TrackMap.class);
        return trackMap;
    }

    public static void setTrackData(Context context, TrackMap trackMap){
        Gson gs = new Gson();
        String jsonString = gs.toJson(trackMap);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Replaces the whole stored map in one write; there is no merge with the earlier value.
        prefs.edit().putString(TRACK_DATA, jsonString).commit();
    }


    /**
     * Returns the stored upper distance limit, 300 by default.
     * */
    public static float getUpperDistanceLimit(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(UPPER_DISTANCE_LIMIT, 300.0f);
    }

    /**
     * Stores the upper distance limit.
     * */
    public static void setUpperDistanceLimit(Context context, float upper_distance_limit) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putFloat(UPPER_DISTANCE_LIMIT, upper_distance_limit).commit();
    }


    /**
     * Returns the stored lower distance limit, 30 by default.
     * */
    public static float getLowerDistanceLimit(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(LOWER_DISATANCE_LIMIT, 30.0f);
    }

    /**
     * Stores the lower distance limit.
     * */
    public static void setLowerDistanceLimit(Context context, float lower_distance_limit) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putFloat(LOWER_DISATANCE_LIMIT, lower_distance_limit).commit();
    }






    public static DocumentBean getTrackRequest(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = prefs.getString(TRACK_REQUEST, "");
        Gson gs = new Gson();
        // Returns null when no request has been saved, as with the other Gson-backed keys.
        DocumentBean request = gs.fromJson(jsonString, DocumentBean.class);
        return request;
    }

    public static void setTrackRequest(Context context, DocumentBean request){
        Gson gs = new Gson();
        String jsonString = gs.toJson(request);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A null request is stored as the text "null" and reads back as null.
        prefs.edit().putString(TRACK_REQUEST, jsonString).commit();
    }



    public static String getFindTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to "NA" rather than "", so callers that test for "" will treat an unset time as
        // a real value.
        return prefs.getString(FIND_LAST_REQUEST_TIME, "NA");
    }

    public static void setFindTime(Context context, String find_time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(FIND_LAST_REQUEST_TIME, find_time).commit();
    }






    public static String getExtensionJson(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Kept as raw JSON text and not parsed here, unlike the bean-backed keys. The caller owns
        // its format.
        return prefs.getString(EXTENSION_SUPPORT, "");
    }

    public static void setExtensionJson(Context context, String extensionJson) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(EXTENSION_SUPPORT, extensionJson).commit();
    }




}
