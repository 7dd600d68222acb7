/*
 * Holds a status flag, error code and message, two distance thresholds, a nested UserProfileBean,
 * a second password string, a geofence list with its flag and a Firestore id, all behind plain
 * get/set pairs. Every field has the same name and type as a field in LoginRequestResponse, so
 * values can be copied between the two field by field.
 */
package com.elrinix.track.bean;

import java.io.Serializable;
import java.util.List;

public class OtpVerificationResponse implements Serializable {

    /**
     * Strings, so they must be parsed before use as distances, and parsing fails on non-numeric
     * text.
     */
    private String lower_distance_threshold;
    private String upper_distance_threshold;
    private String message;
    private boolean status;
    /**
     * Text, matching LoginRequestResponse but not the int errorCode of GeoFenceListDataBean.
     */
    private String errorcode;
    /**
     * Null until setUserprofile; returned by reference.
     */
    private UserProfileBean userprofile;
    private String ejabberedPwd;
    /**
     * The getter returns the stored list itself; null until set.
     */
    private List<GeofenceDataBean> geofencedata;
    private boolean geoFenceStatus;
    private String fireStoreId;

    public boolean isGeoFenceStatus() {
        return geoFenceStatus;
    }

    public void setGeoFenceStatus(boolean geoFenceStatus) {
        this.geoFenceStatus = geoFenceStatus;
    }

    public List<GeofenceDataBean> getGeofencedata() {
        return geofencedata;
    }

    public void setGeofencedata(List<GeofenceDataBean> geofencedata) {
        this.geofencedata = geofencedata;
    }

    public String getFireStoreId() {
        return fireStoreId;
    }

    public void setFireStoreId(String fireStoreId) {
        this.fireStoreId = fireStoreId;
    }

    public String getMessage() {
        return message;
    }

    public UserProfileBean getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(UserProfileBean userprofile) {
        this.userprofile = userprofile;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getEjabberedPwd() {
        return ejabberedPwd;
    }

    public void setEjabberedPwd(String ejabberedPwd) {
        this.ejabberedPwd = ejabberedPwd;
    }

    public String getLower_distance_threshold() {
        return lower_distance_threshold;
    }

    public void setLower_distance_threshold(String lower_distance_threshold) {
        this.lower_distance_threshold = lower_distance_threshold;
    }

    public String getUpper_distance_threshold() {
        return upper_distance_threshold;
    }

    public void setUpper_distance_threshold(String upper_distance_threshold) {
        this.upper_distance_threshold = upper_distance_threshold;
    }
}
