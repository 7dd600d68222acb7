/*
 * One class serves both directions of the SMS call: setters fill the request fields, while the
 * getters expose the country code, message and status of the answer.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Request and answer of the smsSend call.
 */
public class SendSmsRequestResponse implements Serializable {

    private String phoneNum;
    private String email;
    private String accessToken;
    private String countryCode;
    private String roleID;
    private String message;
    private boolean status;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * The only request field that also has a getter.
     */
    public String getCountryCode() {
        return countryCode;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }
}
