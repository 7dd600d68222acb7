/*
 * Describes one geofence: name, description, address, a Firestore GeoPoint location, a radius, an
 * integer mode, alert mode text, an emergency contact, and created and modified times, each behind
 * an unchecked get/set pair. Unlike the nested bean in GeoFenceListDataBean it has no contacts
 * field. It is the element type of the lists in GeofenceBean, LoginRequestResponse and
 * OtpVerificationResponse.
 */
package com.elrinix.track.bean;

import com.google.firebase.firestore.GeoPoint;

import java.io.Serializable;

public class GeofenceDataBean implements Serializable {
    private int geoId;
    private String geoName;
    private String geoFenceDesc;
    private String address;
    /**
     * An int, while alertMode is text; nothing here links the two.
     */
    private int mode;
    private String alertMode;
    private String emenrgency_contact;
    private int radius;
    /**
     * Both times are plain strings, and nothing makes modified come after created.
     */
    private String createdTime;
    private String modifiedTime;
    /**
     * Null until setLoc; getLoc then returns that same GeoPoint object.
     */
    private GeoPoint loc;

    public String getGeoName() {
        return geoName;
    }

    public void setGeoName(String geoName) {
        this.geoName = geoName;
    }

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


    public String getGeoFenceDesc() {
        return geoFenceDesc;
    }

    public void setGeoFenceDesc(String geoFenceDesc) {
        this.geoFenceDesc = geoFenceDesc;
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

    public GeoPoint getLoc() {
        return loc;
    }

    public void setLoc(GeoPoint loc) {
        this.loc = loc;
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

    public String getEmenrgency_contact() {
        return emenrgency_contact;
    }

    public void setEmenrgency_contact(String emenrgency_contact) {
        this.emenrgency_contact = emenrgency_contact;
    }

    public int getGeoId() {
        return geoId;
    }

    public void setGeoId(int geoId) {
        this.geoId = geoId;
    }
}
