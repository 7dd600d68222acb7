/*
 * Read-only answer of the password change: a status flag and a message to show.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Answer of the updatePassword call.
 */
public class UpdatePasswordResponseBean implements Serializable {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
