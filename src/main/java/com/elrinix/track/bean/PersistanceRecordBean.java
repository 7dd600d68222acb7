/*
 * Holds one pending record; only the request text and type can be read back.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * One row of record_persistance: a request kept until its API answers.
 */
public class PersistanceRecordBean implements Serializable {

    /**
     * The row id is kept as text.
     */
    private String _id;
    /**
     * The exact JSON that was sent; HomeTest reads it back and checks its fields, such as lat and
     * phoneLocationStatus.
     */
    private String request;
    private String type;
    private String roleID;

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getRequest() {
        return request;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }
}
