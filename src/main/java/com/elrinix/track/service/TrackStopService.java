/*
 * An IntentService that sends a "stoptrack" request for the trackId in its intent. createRequest
 * builds the JSON, logs it without the access token and stores it as a pending request through
 * PersistanceRecordUtils. callStopTrackApi then posts that text through Retrofit, and on an HTTP
 * success the callback deletes the stored record by matching the same request text. Called from
 * onHandleIntent, it always passes no location and no list, so gpslocations is empty and
 * phoneLocationStatus and deviceMovement are false.
 */
package com.elrinix.track.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elrinix.track.bean.LocationBean;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.Utils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackStopService extends IntentService {
    private static final String TAG = "TrackStopService";

    public TrackStopService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with no trackId, or an empty one, is dropped without any log entry.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("trackId"))) {
            String trackId = intent.getStringExtra("trackId");
            // The fixed arguments mean no points are sent, and both the location flag and the
            // movement flag are false.
            callStopTrackApi(trackId,null,false,false,null);
        }
    }

    private String createRequest(final String trackId, LocationBean locationBean,boolean isLocationEnabled, boolean isDeviceMoving, ArrayList<LocationBean> locationBeanList){
        // If anything in the try block throws, the empty string is returned, and the pending
        // record is skipped when the throw comes before the insert.
        String mRequestPostTrackMe = "";
        try {
            JSONObject aJsonObject = new JSONObject();
            aJsonObject.put("accessToken", AppPreferences.getAccessToken(getBaseContext()));
            aJsonObject.put("wifiIds", new JSONArray());
            aJsonObject.put("cellIds", new JSONArray());
            aJsonObject.put("email", AppPreferences.getEmailId(getBaseContext()));
            aJsonObject.put("funType", "stoptrack");
            aJsonObject.put("locType", "GPS");
            aJsonObject.put("trackID", trackId);
            aJsonObject.put("phoneNum", AppPreferences.getMobileNo(getBaseContext()));
            aJsonObject.put("phoneNumberExt", AppPreferences.getCountryCode(getBaseContext()));
            aJsonObject.put("trackStatus", AppPreferences.getTrackStatus(getBaseContext()));
            // The caller's location flag is used only while track status is true; otherwise false
            // is sent.
            aJsonObject.put("phoneLocationStatus", AppPreferences.getTrackStatus(this)? isLocationEnabled:false);
            aJsonObject.put("deviceMovement", isDeviceMoving);
            aJsonObject.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            JSONArray locationJsonArray = new JSONArray();
            // locationBean is not encoded itself; it only has to be non-null, together with a
            // non-empty list, for points to be added.
            if (locationBean != null && locationBeanList != null && locationBeanList.size() > 0) {
                for(int i=0;i<locationBeanList.size();i++){
                    if(!locationBeanList.get(i).isApiTriggered()) {
                        locationJsonArray.put(locationBeanList.get(i).getLatitude() + "," + locationBeanList.get(i).getLongitude() + "," + locationBeanList.get(i).getSpeed() + "," + locationBeanList.get(i).getAccuracy() + "," + locationBeanList.get(i).getLocationCaptureDateTimeInString());
                        // Each point is flagged as sent in the caller's list objects, so a later
                        // request built from the same list skips it.
                        locationBeanList.get(i).setApiTriggered(true);
                    }
                }
            }
            aJsonObject.put("gpslocations", locationJsonArray);
            aJsonObject.put("isnotify", "true");
            aJsonObject.put("sosType", "alertAndCall");

            mRequestPostTrackMe = aJsonObject.toString();

            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> Request -> " + getRequestForLog(mRequestPostTrackMe) );

            // Saved stop track API into pending APIs
            PersistanceRecordUtils.insertPersistanceRecord(getBaseContext(),mRequestPostTrackMe,"stoptrack");
        }catch (Exception ex)
        {

        }
        // This same text is what callStopTrackApi posts and later uses to find the stored record
        // to delete.
        return mRequestPostTrackMe;
    }

    private boolean callStopTrackApi(final String trackId, LocationBean locationBean,boolean isLocationEnabled, boolean isDeviceMoving, ArrayList<LocationBean> locationBeanList)
    {
        try
        {
            // The request is built and persisted before it is sent, so a stop that fails stays in
            // the pending store.
            final String mRequestPostTrackMe = createRequest(trackId, locationBean, isLocationEnabled, isDeviceMoving, locationBeanList);

            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> trackId -> " + trackId);
            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> trackId Request -> " + getRequestForLog(mRequestPostTrackMe));

            final RequestBody aRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestPostTrackMe);
            final Call<ResponseBean> stopTrackResponseCall = ServiceGenerator.createService(ApiService.class).callTrackApi(aRequestBody);
            // The call is queued asynchronously, and the response is handled after this method has
            // already returned.
            stopTrackResponseCall.enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> onResponse() triggred -> ");
                    if (response.isSuccessful()) {
                        // On a non-success response or a failure, the stored pending record is
                        // left in place.
                        ResponseBean responseBean = response.body();

                        // Deleting the current API from pending API table
                        PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(),mRequestPostTrackMe);

                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> onResponse() -> " + String.valueOf(responseBean));
                        // A false status with error code Err_0004 (case-insensitive) logs the user
                        // out, as in the track upload service.
                        if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                            Utils.logout(getBaseContext());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> onFailure." );
                }
            });
            // true means only that the call was queued, not that the server accepted it.
            return true;
        } catch (Exception ex) {
            Utils.addLogsInFile(getBaseContext(), ex, getClass().getSimpleName(), "callStopTrackApi -> Exception  : " + Log.getStackTraceString(ex));
        }
        return false;
    }

    // Request text for the log file, without the access token
    private static String getRequestForLog(String request) {
        // Text that cannot be parsed as JSON, such as an empty request, is returned as is.
        try {
            JSONObject logJsonObject = new JSONObject(request);
            logJsonObject.remove("accessToken");
            return logJsonObject.toString();
        } catch (Exception ex) {
            return request;
        }
    }
}
