/*
 * Carries the status flag and the number split into its number and extension parts.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * Answer of getServiceProviderPhone: the number the SOS call dials.
 */
public class ServiceProviderResponse implements Serializable {

    private boolean status;
    private String phoneNumber;
    /**
     * Kept apart from phoneNumber; HomeTest stores extension 1 and expects the dialed URI to start
     * with tel:+1.
     */
    private String phoneNumberExtension;

    public boolean isStatus() {
        return status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberExtension() {
        return phoneNumberExtension;
    }
}
