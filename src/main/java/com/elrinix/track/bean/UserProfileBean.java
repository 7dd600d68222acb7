/*
 * Holds user profile values as strings: a dealer id, address, name, SOS number with extension, and
 * a time interval. Each sits behind a plain get/set pair with no checks.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

public class UserProfileBean implements Serializable {
    private String dealerId;
    private String userAddress;
    /**
     * The SOS number and its extension are set separately, like the two fields of SosNumberBean.
     */
    private String sosNum;
    private String userName;
    private String sosNumberExt;
    /**
     * Kept as a string with no unit recorded, so it must be parsed before use as a number.
     */
    private String timeInterval;

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getSosNum() {
        return sosNum;
    }

    public void setSosNum(String sosNum) {
        this.sosNum = sosNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSosNumberExt() {
        return sosNumberExt;
    }

    public void setSosNumberExt(String sosNumberExt) {
        this.sosNumberExt = sosNumberExt;
    }

}
