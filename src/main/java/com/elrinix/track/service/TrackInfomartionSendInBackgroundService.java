/*
 * An IntentService that takes a trackId from its intent and, when the network is up, uploads
 * stored location points that are not yet marked as sent. It loads the stored track map from
 * preferences into the _trackMap field and handles the requested track first, then every record
 * left in the map. A record with pending points is posted as a "track" JSON request through
 * Retrofit, and its entry is removed from the map before the request is built. A record with
 * nothing pending is removed and handed to TrackStopService, which is also started after each
 * successful track upload.
 */
package com.elrinix.track.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.elrinix.track.bean.LocationBean;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.bean.TrackMap;
import com.elrinix.track.bean.TrackRecord;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackInfomartionSendInBackgroundService extends IntentService {
    private static final String TAG = "TrackInformartionSendInBackgroundService";
    TrackMap _trackMap;

    public TrackInfomartionSendInBackgroundService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService worker thread, and queued intents are handled
        // one at a time.
        Utils.addLogsInFile(getBaseContext(),TAG,"BG Upload Service","onHandleIntent method triggered");
        // A null intent and a missing or empty trackId both fall to the else branch, so nothing is
        // read or sent.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("trackId"))) {
            String trackId = intent.getStringExtra("trackId");
            Utils.addLogsInFile(getBaseContext(),TAG,"BG Upload Service","trackId - > "+trackId);
            callAllPeningLocationOnserver(trackId);
        }else{
            Utils.addLogsInFile(getBaseContext(),TAG,"BG Upload Service","Bundle Intent is empty");
        }
    }

    private void callAllPeningLocationOnserver(String trackId){
        Utils.addLogsInFile(getBaseContext(),TAG,"BG Upload Service","callAllPeningLocationOnserver trackId : "+trackId);
        // With no network, nothing is loaded or removed, so the stored data stays as it was for a
        // later intent.
        if(Utils.isNetWorkAvailable(getBaseContext())){
            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "TrackInfomartionSendInBackgroundService  :  internet is avaialble");
            // The map is reloaded on every call and kept in the field so that
            // isCallTrackApiTriggered removes entries from this same map instance.
            _trackMap = AppPreferences.getTrackData(getBaseContext());
            // An absent or empty record map skips both the requested track and the pass over the
            // other tracks.
            if (_trackMap != null && _trackMap.getTrackRecord() != null && _trackMap.getTrackRecord().size() > 0) {
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "TrackInfomartionSendInBackgroundService  :  _trackMap " + _trackMap);
                TrackRecord trackRecord = _trackMap.getTrackRecord().get(trackId);
                if(trackRecord != null && trackRecord.getList() != null && trackRecord.getList().size()>0) {
                    // Pending points are those not flagged as apiTriggered; for example, a list of
                    // five points with three flagged yields two to send.
                    ArrayList<LocationBean> locationBeanArrayList = getPendingLocationList(trackRecord.getList());
                    if(locationBeanArrayList != null && locationBeanArrayList.size() > 0)
                        isCallTrackApiTriggered(trackId, locationBeanArrayList);
                    else {
                        // A track that has nothing left to send is dropped from the map and closed
                        // with a stop request instead of an upload.
                        _trackMap.getTrackRecord().remove(trackId);
                        callStopTrackApi(trackId);
                    }
                }else{
                    _trackMap.getTrackRecord().remove(trackId);
                    callStopTrackApi(trackId);
                }



                // This second pass covers the records still in the map after the requested track
                // has been removed by one of the branches above.
                Map<String, TrackRecord> trackRecords = null;
                if (_trackMap != null) {
                    trackRecords = _trackMap.getTrackRecord();
                }
                if (trackRecords != null) {
                    // Upload or stop every other track still stored
                    for (Map.Entry<String, TrackRecord> entry : trackRecords.entrySet()) {
                        String key = entry.getKey();
                        // A record whose list is null gets an empty pending list here, so it takes
                        // the stop branch.
                        ArrayList<LocationBean> locationBeanArrayList = getPendingLocationList(entry.getValue().getList());
                        if(locationBeanArrayList != null && locationBeanArrayList.size() > 0)
                            isCallTrackApiTriggered(key, locationBeanArrayList);
                        else {
                            _trackMap.getTrackRecord().remove(key);
                            callStopTrackApi(key);
                        }
                    }
                }

            }
        }else{
            Utils.addLogsInFile(getBaseContext(), TAG, "TrackInfomartionSendInBackgroundService", "Else case -> Internet is not working");
        }
    }

    /**
     * The stop request itself is built, persisted and posted by TrackStopService, which reads the
     * same "trackId" extra.
     */
    private void callStopTrackApi(String trackId) {
        Utils.addLogsInFile(getBaseContext(), TAG, "TrackInfomartionSendInBackgroundService", "callStopTrackApi function triggered : "+trackId);
        Intent aIntent = new Intent(getBaseContext(), TrackStopService.class);
        aIntent.putExtra("trackId", trackId);
        startService(aIntent);
    }

    /**
     * Returns true once the call is queued and false only if building the JSON or queuing throws;
     * the callers here ignore the result. The map entry is removed first, whatever the outcome.
     */
    private boolean isCallTrackApiTriggered(String trackId, ArrayList<LocationBean> locationBeanList) {
        _trackMap.getTrackRecord().remove(trackId);

        try {
            JSONObject aJsonObject = new JSONObject();
            aJsonObject.put("accessToken", AppPreferences.getAccessToken(getBaseContext()));
            aJsonObject.put("wifiIds", new JSONArray());
            aJsonObject.put("cellIds", new JSONArray());
            aJsonObject.put("email", AppPreferences.getEmailId(getBaseContext()));
            aJsonObject.put("funType", "track");
            aJsonObject.put("locType", "GPS");
            aJsonObject.put("trackID", trackId);
            aJsonObject.put("phoneNum", AppPreferences.getMobileNo(getBaseContext()));
            aJsonObject.put("phoneNumberExt", AppPreferences.getCountryCode(getBaseContext()));
            aJsonObject.put("trackStatus", AppPreferences.getTrackStatus(getBaseContext()));
            // Device location mode is reported only while track status is true; otherwise the
            // field is false.
            aJsonObject.put("phoneLocationStatus", AppPreferences.getTrackStatus(getBaseContext()) ? isLocationEnabled(this) : false);
            aJsonObject.put("deviceMovement", true);
            JSONArray locationJsonArray = new JSONArray();

            if (locationBeanList != null && locationBeanList.size() > 0) {
                for (LocationBean locationBean : locationBeanList) {
                    if (locationBean != null) {
                        // Each point becomes one comma-joined string, e.g. latitude 12.5,
                        // longitude 77.1, speed 0.0 and accuracy 10.0 give "12.5,77.1,0.0,10.0,"
                        // followed by the capture time text.
                        locationJsonArray.put(locationBean.getLatitude() + "," + locationBean.getLongitude() + "," + locationBean.getSpeed() + "," + locationBean.getAccuracy() + "," + locationBean.getLocationCaptureDateTimeInString());
                    }
                }
            }

            aJsonObject.put("gpslocations", locationJsonArray);
            aJsonObject.put("isnotify", "true");
            aJsonObject.put("sosType", "alertAndCall");
            aJsonObject.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);

            final String mRequestPostTrackMe = aJsonObject.toString();
            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callTrackAPIForOfflineMode -> trackId -> " + trackId);
            // The request is logged through getRequestForLog so the access token is not written to
            // the log file.
            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callTrackAPIForOfflineMode -> trackId Request -> " + getRequestForLog(mRequestPostTrackMe));
            final RequestBody aRequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mRequestPostTrackMe);
            final Call<ResponseBean> trackResponseCall = ServiceGenerator.createService(ApiService.class).callTrackApi(aRequestBody);
            // enqueue is asynchronous, so this method returns true before any response, and the
            // callback may run after onHandleIntent has finished.
            trackResponseCall.enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callTrackAPIForOfflineMode -> onResponse() triggred -> ");
                    // Only an HTTP success starts the stop request; non-success responses get no
                    // further handling here, and network failures are only logged in onFailure.
                    if (response.isSuccessful()) {
                        callStopTrackApi(trackId);
                        ResponseBean responseBean = response.body();
                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callTrackAPIForOfflineMode -> onResponse() -> " + String.valueOf(responseBean));
                        // A false status with error code Err_0004 (case-insensitive) logs the user
                        // out; any other error code is only logged.
                        if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode()))
                        {
                            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callTrackAPIForOfflineMode - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                            Utils.logout(getBaseContext());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callTrackAPIForOfflineMode -> onFailure." );
                }
            });

            return true;
        } catch (Exception ex) {
            Utils.addLogsInFile(getBaseContext(), ex, getClass().getSimpleName(), "callTrackAPIForOfflineMode -> Exception  : " + ex.getStackTrace().toString());
        }
        return false;
    }

    // Request text for the log file, without the access token
    private static String getRequestForLog(String request) {
        // Text that cannot be parsed as JSON is returned unchanged.
        try {
            JSONObject logJsonObject = new JSONObject(request);
            logJsonObject.remove("accessToken");
            return logJsonObject.toString();
        } catch (Exception ex) {
            return request;
        }
    }

    /**
     * Reads the system location mode through getLocationMode and logs the result before returning
     * it.
     */
    public boolean isLocationEnabled(Context context) {
        // Any mode other than LOCATION_MODE_OFF counts as enabled.
        boolean isValue = getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF;
        Utils.addLogsInFile(context, getClass(), getClass().getSimpleName(), " isLocationEnabled :  isValue = " + isValue);
        return isValue;
    }

    private static int getLocationMode(Context context) {
        // A missing setting defaults to LOCATION_MODE_OFF, so it counts as disabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Never returns null; a null or empty input gives an empty list, and the points keep their
     * original order.
     */
    private ArrayList<LocationBean> getPendingLocationList(ArrayList<LocationBean> locationBeanArrayList){
        ArrayList<LocationBean> locationBeanPendingArrayList = new ArrayList<>();
        if(locationBeanArrayList != null && locationBeanArrayList.size() != 0){
            for(LocationBean locationBean : locationBeanArrayList){
                if(!locationBean.isApiTriggered())
                    locationBeanPendingArrayList.add(locationBean);
            }
        }
        return locationBeanPendingArrayList;
    }
}
