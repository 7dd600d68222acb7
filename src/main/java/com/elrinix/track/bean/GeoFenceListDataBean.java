/*
 * Holds a status result with an error code, message and timestamp, a flag and list for geofences,
 * and two GPS mode settings, plus a nested bean that describes one geofence. Each field is read
 * and written only through its plain get/set pair, with no checks or conversion, so booleans start
 * false, ints 0 and references null until set. The outer class and the nested bean both implement
 * Serializable, so Java serialization of either succeeds only if every field value it holds is
 * serializable too.
 */
package com.elrinix.track.bean;

import com.google.firebase.firestore.GeoPoint;

import java.io.Serializable;
import java.util.List;

public class GeoFenceListDataBean implements Serializable {

    private boolean status;
    private int errorCode;
    private String message;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String timestamp;
    private boolean geoFenceStatus;
    /**
     * The getter returns this same list, so changes made through it show up in this bean; null if
     * never set.
     */
    private List<GeoFenceDataBean> geoFenceData;
    private boolean gpsMode;
    /**
     * Stored as a bare int with no unit recorded in this class; 0 if never set.
     */
    private int gpsModeDuration;

    public boolean isGpsMode() {
        return gpsMode;
    }

    public void setGpsMode(boolean gpsMode) {
        this.gpsMode = gpsMode;
    }

    public int getGpsModeDuration() {
        return gpsModeDuration;
    }

    public void setGpsModeDuration(int gpsModeDuration) {
        this.gpsModeDuration = gpsModeDuration;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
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

    public boolean isGeoFenceStatus() {
        return geoFenceStatus;
    }

    public void setGeoFenceStatus(boolean geoFenceStatus) {
        this.geoFenceStatus = geoFenceStatus;
    }

    public List<GeoFenceDataBean> getGeoFenceData() {
        return geoFenceData;
    }

    public void setGeoFenceData(List<GeoFenceDataBean> geoFenceData) {
        this.geoFenceData = geoFenceData;
    }

    /**
     * Has the same fields as the top-level GeofenceDataBean plus contacts, but it is a separate
     * type, so values move between the two only by copying each field.
     */
    public static class GeoFenceDataBean implements Serializable{

        private int geoId;
        private String geoName;
        private String geoFenceDesc;
        private String address;
        private int mode;
        private String alertMode;
        /**
         * This and contacts are separate strings, so setting one leaves the other unchanged.
         */
        private String emenrgency_contact;
        /**
         * Whole numbers only, so any fraction must be dropped before setRadius.
         */
        private int radius;
        private String createdTime;
        private String modifiedTime;
        private String contacts;

        /**
         * A Firestore GeoPoint holding latitude and longitude; null until setLoc is called.
         */
        private GeoPoint loc;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAlertMode() {
            return alertMode;
        }

        public void setAlertMode(String alertMode) {
            this.alertMode = alertMode;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getEmenrgency_contact() {
            return emenrgency_contact;
        }

        public void setEmenrgency_contact(String emenrgency_contact) {
            this.emenrgency_contact = emenrgency_contact;
        }

        public String getGeoFenceDesc() {
            return geoFenceDesc;
        }

        public void setGeoFenceDesc(String geoFenceDesc) {
            this.geoFenceDesc = geoFenceDesc;
        }

        public int getGeoId() {
            return geoId;
        }

        public void setGeoId(int geoId) {
            this.geoId = geoId;
        }

        public String getGeoName() {
            return geoName;
        }

        public void setGeoName(String geoName) {
            this.geoName = geoName;
        }

        public GeoPoint getLoc() {
            return loc;
        }

        public void setLoc(GeoPoint loc) {
            this.loc = loc;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

    }
}
