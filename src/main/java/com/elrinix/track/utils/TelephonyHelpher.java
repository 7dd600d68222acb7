package com.elrinix.track.utils;

import android.content.Context;
import android.os.Build;

/**
 * The phone's model, Android version, maker and IMEI, as the OTP verification request sends them.
 */
public class TelephonyHelpher {

    public static String PhoneModel = Build.MODEL;
    public static String AndroidVersion = Build.VERSION.RELEASE;
    public static String PhoneManufacture = Build.MANUFACTURER;

    public static String getIMEINumber(Context context) {
        return Utils.getImei(context);
    }
}
