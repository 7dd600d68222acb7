/*
 * Holds the OTP validation request: the account's phone, email and access token, the entered code,
 * a push token and several device details. It has setters only, so nothing in the app reads these
 * fields back.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Request of the OTP validate call, with the phone's details.
 */
public class OtpVerificaitonRequest implements Serializable {

    /**
     * The first three fields identify the account just as in the other request holders.
     */
    private String phoneNum;
    private String email;
    private String accessToken;
    private String otp;
    /**
     * Every device field is kept as a String, including values such as ram that could be numeric.
     */
    private String fcmToken;
    private String modal;
    private String version;
    private String ram;
    private String mfg;
    private String imei;
    private String os;
    /**
     * A String here, while GeoFenceRequest keeps its role id as an int.
     */
    private String roleID;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setModal(String modal) {
        this.modal = modal;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setRam(String ram) {
        this.ram = ram;
    }

    public void setMfg(String mfg) {
        this.mfg = mfg;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }
}
