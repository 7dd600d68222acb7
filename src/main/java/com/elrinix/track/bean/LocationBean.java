/*
 * Stores one location fix: coordinates as doubles, speed and accuracy as text, the capture time
 * both as text and as a long, and two flags that track an API call for the fix. Setters store
 * values exactly as given, and toString prints every field in declaration order.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {

    /**
     * Strings, not numbers, so any comparison or arithmetic needs parsing first.
     */
    private String speed;
    private String accuracy;

    private double latitude;
    private double longitude;

    /**
     * The two capture-time fields are set separately, and nothing here keeps them in step.
     */
    private String locationCaptureDateTimeInString;
    private long locationCaptureDateTimeInLong;

    /**
     * Both start false on each new bean and change only through their setters.
     */
    private boolean isApiTriggered = false;
    private boolean isApiResponseReceived = false;

    public boolean isApiTriggered() {
        return isApiTriggered;
    }

    /**
     * The setter name drops the "is" prefix, so setApiTriggered writes isApiTriggered.
     */
    public void setApiTriggered(boolean apiTriggered) {
        isApiTriggered = apiTriggered;
    }

    public boolean isApiResponseReceived() {
        return isApiResponseReceived;
    }

    public void setApiResponseReceived(boolean apiResponseReceived) {
        isApiResponseReceived = apiResponseReceived;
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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationCaptureDateTimeInString() {
        return locationCaptureDateTimeInString;
    }

    public void setLocationCaptureDateTimeInString(String locationCaptureDateTimeInString) {
        this.locationCaptureDateTimeInString = locationCaptureDateTimeInString;
    }

    public long getLocationCaptureDateTimeInLong() {
        return locationCaptureDateTimeInLong;
    }

    public void setLocationCaptureDateTimeInLong(long locationCaptureDateTimeInLong) {
        this.locationCaptureDateTimeInLong = locationCaptureDateTimeInLong;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null string prints as 'null'. The
        // doubles print in Java's default form, for example 12.5.
        return "LocationBean{" +
                "speed='" + speed + '\'' +
                ", accuracy='" + accuracy + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationCaptureDateTimeInString='" + locationCaptureDateTimeInString + '\'' +
                ", locationCaptureDateTimeInLong=" + locationCaptureDateTimeInLong +
                ", isApiTriggered=" + isApiTriggered +
                ", isApiResponseReceived=" + isApiResponseReceived +
                '}';
    }
}
