/*
 * Pairs a start time stored as a long with a list of LocationBean points, and prints both in
 * toString.
 */
package com.elrinix.track.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TrackRecord implements Serializable {

    /**
     * Package-private, so code in the bean package can read and write both fields without the
     * accessors. The start time is 0 and the list null until set.
     */
    long trackStartTime = 0L;
    ArrayList<LocationBean> list;

    public long getTrackStartTime() {
        return trackStartTime;
    }

    public void setTrackStartTime(long trackStartTime) {
        this.trackStartTime = trackStartTime;
    }

    public ArrayList<LocationBean> getList() {
        return list;
    }

    public void setList(ArrayList<LocationBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "TrackRecord{" +
                "trackStartTime=" + trackStartTime +
                ", list=" + list +
                '}';
    }
}
