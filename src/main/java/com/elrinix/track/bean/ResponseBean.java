package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Answer of most ApiService calls: status, message and error code (Err_0004 for a bad access token).
 */
public class ResponseBean implements Serializable {

    private boolean status;
    private String message;
    private String errorcode;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorcode() {
        return errorcode;
    }
}
