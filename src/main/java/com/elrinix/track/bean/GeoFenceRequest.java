/*
 * Holds the account fields for the geofence details request, with setters only, so values flow one
 * way into the request.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Request of the getGeoFenceDetails call.
 */
public class GeoFenceRequest implements Serializable {

    private String accessToken;
    private String email;
    private String phoneNum;
    /**
     * An int here, while the other request holders keep their role id as a String.
     */
    private int roleId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
}
