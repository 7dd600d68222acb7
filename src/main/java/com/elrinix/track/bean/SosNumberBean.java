/*
 * Holds an SOS number and its extension as two independent strings, each null until its setter
 * runs.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

public class SosNumberBean implements Serializable {
    /**
     * Text, so leading zeros and symbols are kept exactly as given.
     */
    private String sosNumber;
    private String sosNumberExt;

    public String getSosNumber() {
        return sosNumber;
    }

    public void setSosNumber(String sosNumber) {
        this.sosNumber = sosNumber;
    }

    public String getSosNumberExt() {
        return sosNumberExt;
    }

    public void setSosNumberExt(String sosNumberExt) {
        this.sosNumberExt = sosNumberExt;
    }
}
