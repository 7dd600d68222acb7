/*
 * Resends the requests stored in PersistanceRecordUtils to the server when the service is started.
 * onHandleIntent loads every stored record and sends it to one of four endpoints, chosen by the
 * record's type. Each send is an asynchronous Retrofit call, so onHandleIntent returns before any
 * callback runs. Callbacks delete a record by its exact request string once the server accepts it,
 * which leaves failed records stored for the next run. An Err_0004 error code in a response body
 * logs the user out through Utils.logout.
 */
package com.elrinix.track.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elrinix.track.bean.PersistanceRecordBean;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.Utils;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackGroundSendInforamtionService extends IntentService {

    /**
     * The name passed to IntentService is used for its worker thread, which runs onHandleIntent
     * once per start intent, one intent at a time.
     */
    public BackGroundSendInforamtionService() {
        super("BackGroundSendInforamtionService");
    }

    /**
     * Only the first log call in onHandleIntent uses this tag; the other calls pass the class and
     * its simple name.
     */
    private static final String TAG = "BackGroundSendInforamtionService";

    @Override
    protected void onHandleIntent(Intent intent) {
        Utils.addLogsInFile(getBaseContext(), TAG, "BG Upload Service", "onHandleIntent method triggered");
        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "BackGroundSendInforamtionService  :  onHandleIntent");

        // The records are read fresh on every intent, so a record whose earlier send failed is
        // picked up again here.
        List<PersistanceRecordBean> persistanceRecordList = PersistanceRecordUtils.getAllPersistanceRecordList(getBaseContext());
        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "PersistanceRecordBean  :  " + persistanceRecordList.size());

        // With an empty list, no request is built and nothing beyond the two log lines above is
        // written.
        if (persistanceRecordList != null && persistanceRecordList.size() > 0) {
            for (PersistanceRecordBean persistanceRecordBean : persistanceRecordList) {
                // The request is passed through GpsService.withoutAccessToken before logging so
                // the file log does not carry the token.
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "Request   :  " + GpsService.withoutAccessToken(persistanceRecordBean.getRequest()));
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "Type   :  " + persistanceRecordBean.getType());

                // resend each stored record to the API matching its type; anything else is an SOS alert
                if ("geofence".equalsIgnoreCase(persistanceRecordBean.getType())) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "Type   : GEOFENCE " + persistanceRecordBean.getType());
                    callGeoFenceAlertApi(persistanceRecordBean.getRequest());
                } else if ("batterystatus".equalsIgnoreCase(persistanceRecordBean.getType())) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "Type   : BATTERY_STATUS " + persistanceRecordBean.getType());
                    callSendBatteryInfoApi(persistanceRecordBean.getRequest());
                } else if ("stoptrack".equalsIgnoreCase(persistanceRecordBean.getType())) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "Type   : STOP TRACK " + persistanceRecordBean.getType());
                    callStopTrackApi(persistanceRecordBean.getRequest());
                } else {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "Type   : AlertSos " + persistanceRecordBean.getType());
                    callSosApi(persistanceRecordBean.getRequest());
                }

            }
        }

    }

    /**
     * Wraps the stored JSON string as a UTF-8 JSON body and posts it to the SOS endpoint. The
     * record is removed on any successful HTTP response, whatever the body says. A non-successful
     * HTTP response falls through silently, so the record stays stored.
     */
    private void callSosApi(final String request) {
        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "onResponse - > callSosApi -> " + GpsService.withoutAccessToken(request));
        RequestBody bodyHoldeer = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);

        ApiService service = ServiceGenerator.createService(ApiService.class);
        service.callSosApi(bodyHoldeer).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.isSuccessful()) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callSosApi - > onResponse - > callSosApi -> " + GpsService.withoutAccessToken(request));
                    // Deletion runs before the body is inspected, so a 200 response with status
                    // false and code Err_0004 still removes the record and then logs out.
                    PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(), request);

                    ResponseBean responseBean = response.body();
                    // All four checks must hold for logout: the body is non-null, status is false,
                    // the code is non-empty, and the code equals Err_0004 ignoring case, so
                    // "err_0004" also matches.
                    if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callSosApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                        Utils.logout(getBaseContext());
                    }
                    // When the body is null, Gson serialises it as the text "null", so the log
                    // lines below still print.
                    String data = new Gson().toJson(responseBean);
                    Log.e(getClass().getSimpleName(), "BackGroundSendInforamtionService - > API Response " + data);
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "BackGroundSendInforamtionService -> callSosApi() - > API Response " + data);
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "BackGroundSendInforamtionService -> callSosApi() - > API Response " + data);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "API Call Failed");
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "BackGroundSendInforamtionService - >callSosApi - > onFailure method triggered status : " + t.getStackTrace().toString());
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "BackGroundSendInforamtionService - >callSosApi - > onFailure method triggered status : " + t.getStackTrace().toString());
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "BackGroundSendInforamtionService - >callSosApi - > onFailure method triggered status : " + t.getStackTrace().toString());
            }
        });
    }

    /**
     * Same flow as callSosApi for the geofence endpoint: delete on HTTP success, then check for
     * Err_0004. It differs in logging the HTTP status up front and the error body when the
     * response is not successful.
     */
    private void callGeoFenceAlertApi(final String request) {
        RequestBody bodyHoldeer = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);

        ApiService service = ServiceGenerator.createService(ApiService.class);
        service.callGeoFenceAlert(bodyHoldeer).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi - > onResponse method triggered status : " + response.isSuccessful());
                if (response.isSuccessful()) {
                    // The record is removed before the body is read, so a geofence alert the
                    // server rejects in its body is not resent.
                    PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(), request);

                    ResponseBean responseBean = response.body();
                    if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                        Utils.logout(getBaseContext());
                    }
                    String data = new Gson().toJson(responseBean);
                    Log.e(getClass().getSimpleName(), "API Response " + data);
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "onResponse - > callGeoFenceAlertApi - > API Response " + data);
                } else {
                    // The error body is appended through its string form; the record is kept, so
                    // the alert is retried on the next run.
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi - > onResponse method triggered status : " + response.errorBody());
                    Log.e(getClass().getSimpleName(), "onResponse - > false case");
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "callGeoFenceAlert Api  Call Failed");
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callGeoFenceAlertApi - > onFailure method triggered status : " + t.getStackTrace().toString());
            }
        });
    }

    /**
     * Posts a stored battery report. Unlike the other three senders, it removes the record only
     * when the body reports status true.
     */
    private void callSendBatteryInfoApi(final String request) {
        Log.e(getClass().getSimpleName(), "Request : " + GpsService.withoutAccessToken(request));
        Utils.addLogsInFile(this, getClass(), getClass().getSimpleName(), "callSendBatteryInfoApi() - > Request : " + GpsService.withoutAccessToken(request));

        RequestBody bodyHoldeer = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);

        ApiService service = ServiceGenerator.createService(ApiService.class);
        service.callSendBatteryInfo(bodyHoldeer).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.isSuccessful()) {
                    ResponseBean responseBean = response.body();
                    // For example, a 200 response with status false keeps the record for the next
                    // run. If its code is Err_0004, the user is also logged out; any other code
                    // just leaves the record in place.
                    if (responseBean != null && responseBean.isStatus()) {
                        PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(), request);
                    } else if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callSendBatteryInfoApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                        Utils.logout(getBaseContext());
                    }

                    String data = new Gson().toJson(responseBean);
                    Log.e(getClass().getSimpleName(), "API Response " + data);
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callSendBatteryInfoApi() - > API Response " + data);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Log.e(getClass().getSimpleName(), "API Call Failed");
                Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callSendBatteryInfoApi - > onFailure method triggered status : " + t.getStackTrace().toString());
            }
        });
    }

    /**
     * to stop track api
     *
     * @param jsonData :Json data to send
     */
    private void callStopTrackApi(final String jsonData) {
        // Only exceptions thrown while building the body, creating the service or enqueuing are
        // caught here. The callbacks run later, outside this block.
        try {

            RequestBody bodyHoldeer = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
            ApiService service = ServiceGenerator.createService(ApiService.class);
            service.callTrackApi(bodyHoldeer).enqueue(new Callback<ResponseBean>() {
                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi triggred -> ");
                    if (response.isSuccessful()) {
                        ResponseBean baseBean = response.body();
                        // As with SOS and geofence, any successful HTTP response removes the
                        // stop-track record before the body is checked.
                        PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(), jsonData);

                        // The bean is logged through string concatenation, not Gson as in the
                        // other senders, so the text comes from ResponseBean's own toString.
                        Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> " + baseBean);

                        if (baseBean != null && !baseBean.isStatus() && !TextUtils.isEmpty(baseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(baseBean.getErrorcode())) {
                            Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + baseBean.getErrorcode());
                            Utils.logout(getBaseContext());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    // The failure leaves the record stored, so the stop-track request is sent
                    // again the next time the service runs.
                    Utils.addLogsInFile(getBaseContext(), getClass(), getClass().getSimpleName(), "callStopTrackApi -> onFailure.");
                }
            });

        } catch (Exception e) {
            Utils.addLogsInFile(getBaseContext(), e, getClass().getSimpleName(), "callStopTrackApi -> Exception  : " + e.getStackTrace().toString());
        }
    }


}
