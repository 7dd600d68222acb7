/*
 * Holds a cell's id, mcc, mnc and signal strength, all set through setters; only the signal
 * strength can be read back.
 */
package com.elrinix.track.bean;

import java.io.Serializable;

/**
 * The registered cell the phone is on and its signal strength.
 */
public class CellInfoBean implements Serializable {

    private int cellId;
    private int mcc;
    private int mnc;
    /**
     * Kept exactly as passed in; no unit conversion happens here.
     */
    private int signalStrengthDb;

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setSignalStrengthDb(int signalStrengthDb) {
        this.signalStrengthDb = signalStrengthDb;
    }

    public int getSignalStrengthDb() {
        return signalStrengthDb;
    }
}
