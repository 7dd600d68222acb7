/*
 * Keeps the id and location of the last track point, together with a map from string ids to
 * TrackRecord, and prints all three in toString.
 */
package com.elrinix.track.bean;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class TrackMap implements Serializable {

    private String lastTrackId = null;
    private LocationBean lastLocation = null;

    public LocationBean getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(LocationBean lastLocation) {
        this.lastLocation = lastLocation;
    }

    public String getLastTrackId() {
        return lastTrackId;
    }

    public void setLastTrackId(String lastTrackId) {
        this.lastTrackId = lastTrackId;
    }

    /**
     * Null until setTrackRecord. ConcurrentHashMap rejects null keys and values, so every put
     * needs both to be non-null.
     */
    private ConcurrentHashMap<String, TrackRecord> trackRecord;

    public ConcurrentHashMap<String, TrackRecord> getTrackRecord() {
        return trackRecord;
    }

    public void setTrackRecord(ConcurrentHashMap<String, TrackRecord> trackRecord) {
        this.trackRecord = trackRecord;
    }

    @Override
    public String toString() {
        // Embeds the toString output of the LocationBean and of every TrackRecord, so the text
        // grows with each stored point.
        return "TrackMap{" +
                "lastTrackId='" + lastTrackId + '\'' +
                ", lastLocation=" + lastLocation +
                ", trackRecord=" + trackRecord +
                '}';
    }
}
