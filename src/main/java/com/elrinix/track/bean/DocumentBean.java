package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * A push command's find or track document. duration and interval are in seconds and are 0 when
 * the command carries none.
 */
public class DocumentBean implements Serializable {

    private String reqType;
    private String trackId;
    private int duration;
    private int interval;

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public int getDuration() {
        return duration;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "DocumentBean{" +
                "reqType='" + reqType + '\'' +
                ", trackId='" + trackId + '\'' +
                ", duration=" + duration +
                ", interval=" + interval +
                '}';
    }
}
