/*
 * Runs as queued work for each geofence event. onHandleWork drops events that report an error and
 * does nothing when no geofence list is saved in preferences. Otherwise each triggering geofence
 * is matched against the saved list by id, and callGeoFenceAlertApi builds the alert JSON, stores
 * it as a pending record and posts it. A 2xx answer removes the stored record, and an Err_0004
 * answer also logs the user out.
 */
package com.elrinix.track.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.elrinix.track.bean.GeofenceBean;
import com.elrinix.track.bean.GeofenceDataBean;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.DateUtils;
import com.elrinix.track.utils.GeofenceErrorMessages;
import com.elrinix.track.utils.Utils;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a geoFenceAlert for each stored geofence that a transition handed on by
 * GeofenceBroadcastReceiver triggered. Each request is kept as a pending "geofence" record until
 * the server answers, so BackGroundSendInforamtionService can replay it.
 */
public class GeofenceTransitionsIntentService extends JobIntentService {

    /**
     * JobIntentService needs the same job id on every enqueue for this class.
     */
    private static final int JOB_ID = 573;

    /**
     * Callers use this to hand over the geofencing intent; the work then runs in onHandleWork off
     * the main thread.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // The error code is logged as text through GeofenceErrorMessages, and nothing is sent.
        if (geofencingEvent.hasError()) {
            Log.e(getClass().getSimpleName(), GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode()));
            return;
        }
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        GeofenceBean geofenceBean = AppPreferences.getGeoFenceList(this);
        // Without a saved list no geofence can be matched, so the event is dropped.
        if (geofenceBean == null || geofenceBean.getGeofencedata() == null) {
            return;
        }
        // Any transition other than enter, dwell included, is reported as an exit.
        String transition = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ? Constant.ENTRY : Constant.EXIT;
        // Matching compares the geofence's request id with the geoId as text, so geoId 12 matches
        // request id "12". A geoId that appears twice in the saved list sends two alerts.
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            for (GeofenceDataBean bean : geofenceBean.getGeofencedata()) {
                if (geofence.getRequestId().equals(String.valueOf(bean.getGeoId()))) {
                    callGeoFenceAlertApi(bean, transition, geofencingEvent.getTriggeringLocation());
                }
            }
        }
    }

    /**
     * Sends one alert for a matched geofence; location can be null when the event carries none.
     */
    private void callGeoFenceAlertApi(GeofenceDataBean bean, String transition, Location location) {
        String requestJson = "";
        try {
            JSONObject mainObject = new JSONObject();
            mainObject.put("email", AppPreferences.getEmailId(this));
            mainObject.put("accessToken", AppPreferences.getAccessToken(this));
            mainObject.put("phoneNum", AppPreferences.getMobileNo(this));
            mainObject.put("phoneNumberExt", AppPreferences.getCountryCode(this));
            mainObject.put("geoId", bean.getGeoId());
            mainObject.put("geoName", bean.getGeoName());
            mainObject.put("geoFenceType", transition);
            // A missing location sends empty strings for both coordinates instead of failing.
            mainObject.put("lat", location == null ? "" : String.valueOf(location.getLatitude()));
            // The key lan carries the longitude.
            mainObject.put("lan", location == null ? "" : String.valueOf(location.getLongitude()));
            mainObject.put("mobileTime", DateUtils.getCurrentDateTime(Constant.DATE_TIME_FORMAT));
            mainObject.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            requestJson = mainObject.toString();
            // The record is stored before the call, so it survives a network failure or the
            // process dying mid-request.
            PersistanceRecordUtils.insertPersistanceRecord(getBaseContext(), requestJson, "geofence");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi() - > geoId : " + bean.getGeoId() + " " + transition);
        // Final copy for the callback; the record is later deleted by matching this exact text, so
        // it must be the same string that was stored.
        final String mRequest = requestJson;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.callGeoFenceAlert(requestBody).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                // Any 2xx answer deletes the record, even one whose status is false, so only
                // failed or non-2xx requests stay pending.
                if (response.isSuccessful()) {
                    PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(), mRequest);
                    ResponseBean responseBean = response.body();
                    // Logout happens only for a false status with error code Err_0004, compared
                    // case-insensitively.
                    if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                        Utils.logout(getBaseContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // The stored record is left in place, so it can be sent again later.
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi - > onFailure method triggered");
            }
        });
    }
}
