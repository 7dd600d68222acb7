/*
 * Static helpers for Android runtime permissions: reading grant results, checking whether a
 * rationale should be shown or permissions are held, and requesting one.
 */
package com.elrinix.track.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionUtil {


    /**
     * An empty array, as when the request dialog was interrupted, counts as denied; otherwise
     * every entry must be granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }


        return true;
    }

    /**
     * True as soon as any permission needs a rationale; an empty array gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity context, String[] permissions) {
        for (String permission : permissions) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when every permission is granted; an empty array gives true.
     */
    public static boolean checkPermissionAlreadyAvailable(Activity context, String[] permissions) {

        boolean flag = true;


        for (String permission : permissions) {

            int permissionResult = ActivityCompat.checkSelfPermission(context, permission);

            if (permissionResult != PackageManager.PERMISSION_GRANTED) {

                flag = false;
            }


        }


        return flag;
    }


    public static boolean checkPermissionTypeWise(String permi, Context context) {

        int permissionState = ContextCompat.checkSelfPermission(context, permi);

        return permissionState == PackageManager.PERMISSION_GRANTED;


    }

    public static void invokePermissionAccess(String permi, int requestCode, Activity context) {


        // The result reaches the Activity's onRequestPermissionsResult with this requestCode,
        // where verifyPermissions can read it.
        ActivityCompat.requestPermissions(context, new String[]{permi}, requestCode);

    }


}
