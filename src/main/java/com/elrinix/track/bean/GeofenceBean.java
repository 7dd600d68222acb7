/*
 * Pairs a list of GeofenceDataBean with two identifier strings and an on/off flag, each exposed
 * through a plain get/set pair.
 */
package com.elrinix.track.bean;

import java.io.Serializable;
import java.util.List;

public class GeofenceBean implements Serializable {

    /**
     * The getter returns this same list; null until set.
     */
    private List<GeofenceDataBean> geofencedata;
    /**
     * Both are declared on one line and stay null until their setters run.
     */
    private String fireStoreId, subscriberPhoneNum;
    /**
     * False until set.
     */
    private boolean geoFenceStatus;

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

    public boolean isGeoFenceStatus() {
        return geoFenceStatus;
    }

    public void setGeoFenceStatus(boolean geoFenceStatus) {
        this.geoFenceStatus = geoFenceStatus;
    }

    public String getSubscriberPhoneNum() {
        return subscriberPhoneNum;
    }

    public void setSubscriberPhoneNum(String subscriberPhoneNum) {
        this.subscriberPhoneNum = subscriberPhoneNum;
    }
}
