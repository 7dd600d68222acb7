/*
 * Gathers in one Serializable object a status flag, error code and message, an access token,
 * account and device details, a nested UserProfileBean, a geofence list with its flag, a Firestore
 * id and a list of calling codes held in the nested CallingCodeListBean. Every field has a plain
 * get/set pair with no checks, so unset references stay null, booleans false and ints 0. Several
 * fields also appear in OtpVerificationResponse with the same names and types, but nothing here
 * copies values between the two classes.
 */
package com.elrinix.track.bean;

import java.io.Serializable;
import java.util.List;

public class LoginRequestResponse implements Serializable {

    /**
     * Text here, while GeoFenceListDataBean keeps its errorCode as an int, so code comparing the
     * two must convert one side.
     */
    private String errorcode;
    private String appName;
    /**
     * Both thresholds are stored as strings, so a caller must parse them before comparing
     * distances, and the parse fails on non-numeric text.
     */
    private String lower_distance_threshold;
    private String upper_distance_threshold;
    private String message;
    /**
     * Returned exactly as set; nothing here checks its format or expiry.
     */
    private String accessToken;
    private boolean status;
    private boolean systemGeneratePass;
    private String email;
    /**
     * Held as plain text and, as a non-transient field, written out whenever the bean is
     * serialized.
     */
    private String password;
    /**
     * phoneNum and phoneNumer are separate fields with their own accessors, so writing one leaves
     * the other unchanged.
     */
    private String phoneNum;
    private String roleID;
    private String fireBaseId;
    /**
     * Device details are stored as free text with no validation.
     */
    private String imei;
    private String os;
    /**
     * Both status values are raw ints whose meanings are not defined in this class.
     */
    private int subscriberStatus;
    private int otpStatusId;
    private String phoneNumer;
    private String phoneExtn;
    /**
     * Shared by reference: the getter returns the same UserProfileBean that was set.
     */
    private UserProfileBean userprofile;
    /**
     * Another credential held as plain text next to password, and likewise serialized with the
     * bean.
     */
    private String ejabberedPwd;
    /**
     * The elements are the top-level GeofenceDataBean, not the nested type in
     * GeoFenceListDataBean.
     */
    private List<GeofenceDataBean> geofencedata;
    private boolean geoFenceStatus;
    private String fireStoreId;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<CallingCodeListBean> callingCodeList;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isSystemGeneratePass() {
        return systemGeneratePass;
    }

    public void setSystemGeneratePass(boolean systemGeneratePass) {
        this.systemGeneratePass = systemGeneratePass;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getFireBaseId() {
        return fireBaseId;
    }

    public void setFireBaseId(String fireBaseId) {
        this.fireBaseId = fireBaseId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }


    public int getSubscriberStatus() {
        return subscriberStatus;
    }

    public void setSubscriberStatus(int subscriberStatus) {
        this.subscriberStatus = subscriberStatus;
    }

    public int getOtpStatusId() {
        return otpStatusId;
    }

    public void setOtpStatusId(int otpStatusId) {
        this.otpStatusId = otpStatusId;
    }

    public String getPhoneNumer() {
        return phoneNumer;
    }

    public void setPhoneNumer(String phoneNumer) {
        this.phoneNumer = phoneNumer;
    }

    public String getPhoneExtn() {
        return phoneExtn;
    }

    public void setPhoneExtn(String phoneExtn) {
        this.phoneExtn = phoneExtn;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getLower_distance_threshold() {
        return lower_distance_threshold;
    }

    public void setLower_distance_threshold(String lower_distance_threshold) {
        this.lower_distance_threshold = lower_distance_threshold;
    }

    public String getUpper_distance_threshold() {
        return upper_distance_threshold;
    }

    public void setUpper_distance_threshold(String upper_distance_threshold) {
        this.upper_distance_threshold = upper_distance_threshold;
    }

    public UserProfileBean getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(UserProfileBean userprofile) {
        this.userprofile = userprofile;
    }

    public String getEjabberedPwd() {
        return ejabberedPwd;
    }

    public void setEjabberedPwd(String ejabberedPwd) {
        this.ejabberedPwd = ejabberedPwd;
    }

    public List<GeofenceDataBean> getGeofencedata() {
        return geofencedata;
    }

    public void setGeofencedata(List<GeofenceDataBean> geofencedata) {
        this.geofencedata = geofencedata;
    }

    public boolean isGeoFenceStatus() {
        return geoFenceStatus;
    }

    public void setGeoFenceStatus(boolean geoFenceStatus) {
        this.geoFenceStatus = geoFenceStatus;
    }

    public String getFireStoreId() {
        return fireStoreId;
    }

    public void setFireStoreId(String fireStoreId) {
        this.fireStoreId = fireStoreId;
    }

    public List<CallingCodeListBean> getCallingCodeList() {
        return callingCodeList;
    }

    public void setCallingCodeList(List<CallingCodeListBean> callingCodeList) {
        this.callingCodeList = callingCodeList;
    }

    /**
     * One calling-code entry: an id and a numeric calling code as ints, and a country code and
     * name as text.
     */
    public static class CallingCodeListBean implements Serializable {

        private int callingId;
        private String countryCode;
        private String countryName;
        /**
         * An int, so only the numeric value is kept, and any leading zeros or plus sign must be
         * added back for display.
         */
        private int callingCode;

        public int getCallingId() {
            return callingId;
        }

        public void setCallingId(int callingId) {
            this.callingId = callingId;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public int getCallingCode() {
            return callingCode;
        }

        public void setCallingCode(int callingCode) {
            this.callingCode = callingCode;
        }
    }

}
