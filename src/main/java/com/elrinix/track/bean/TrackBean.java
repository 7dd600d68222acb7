/*
 * Mutable holder of one stored position, with every measured value kept as text and the owning
 * track's numeric id.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * One row of track_record: a fix of a track.
 */
public class TrackBean implements Serializable {

    /**
     * Row id of the stored position, kept as text.
     */
    private String _id;
    /**
     * Latitude and longitude are Strings, so callers convert them when they need numbers.
     */
    private String lat;
    private String lng;
    private String speed;
    /**
     * Speed and accuracy are text as well; no units are enforced here.
     */
    private String accuracy;
    /**
     * The status text of the track at this point, stored as given.
     */
    private String track_status;
    /**
     * The phone's own time of the reading, as text.
     */
    private String mobileTime;
    /**
     * The only numeric field; it ties this row to its track.
     */
    private int track_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getTrack_status() {
        return track_status;
    }

    public void setTrack_status(String track_status) {
        this.track_status = track_status;
    }

    public String getMobileTime() {
        return mobileTime;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    public int getTrack_id() {
        return track_id;
    }

    public void setTrack_id(int track_id) {
        this.track_id = track_id;
    }
}
