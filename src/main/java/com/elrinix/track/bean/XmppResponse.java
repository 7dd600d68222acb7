/*
 * Serializable holder for one response: a request type and mobile number, plus whichever of a
 * track document, a geofence, an SOS-number update and a track ID were set. It has no logic, and
 * each getter returns the last value given to its setter.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

public class XmppResponse implements Serializable {
    /**
     * reqType and mobileNumber start as empty strings, so their getters return "" rather than null
     * before any set; track and trackID start as null.
     */
    private String reqType="", mobileNumber="";
    private DocumentBean track;
    private GeofenceBean geofence=null;
    private SosNumberBean updateSubscriberNumber=null;
    private String trackID;

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public DocumentBean getTrack() {
        return track;
    }

    public void setTrack(DocumentBean track) {
        this.track = track;
    }

    public GeofenceBean getGeofence() {
        return geofence;
    }

    public void setGeofence(GeofenceBean geofence) {
        this.geofence = geofence;
    }


    public SosNumberBean getUpdateSubscriberNumber() {
        return updateSubscriberNumber;
    }

    public void setUpdateSubscriberNumber(SosNumberBean updateSubscriberNumber) {
        this.updateSubscriberNumber = updateSubscriberNumber;
    }

    public String getTrackID() {
        return trackID;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }
}
