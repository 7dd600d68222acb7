/*
 * Holds the password change request; it has setters only, so the values go one way into the call.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Request of the updatePassword call.
 */
public class UpdatePasswordRequest implements Serializable {

    private String email;
    private String password;
    private String accessToken;
    /**
     * A String, as in the other request holders apart from GeoFenceRequest.
     */
    private String roleID;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }
}
