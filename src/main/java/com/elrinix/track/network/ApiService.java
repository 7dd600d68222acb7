/*
 * Declares the app's REST calls for Retrofit. Each method POSTs a caller-built OkHttp RequestBody
 * to a fixed path and returns a Call whose JSON reply Gson turns into the named bean. Instances
 * come from ServiceGenerator.createService, which supplies the base URL, the converter and the
 * timeouts. No request is sent until the caller runs execute or enqueue on the returned Call.
 */
package com.elrinix.track.network;

import com.elrinix.track.bean.GeoFenceListDataBean;
import com.elrinix.track.bean.LoginRequestResponse;
import com.elrinix.track.bean.OtpVerificationResponse;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.bean.SendSmsRequestResponse;
import com.elrinix.track.bean.ServiceProviderResponse;
import com.elrinix.track.bean.UpdatePasswordResponseBean;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path segment that the base URL carries.
 */
public interface ApiService {

    /**
     * This header overrides the media type set on the RequestBody, so the body must hold JSON text
     * for the server to read it.
     */
    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/login")
    Call<LoginRequestResponse> loginUser(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/verification/smsSend")
    Call<SendSmsRequestResponse> sendSms(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/verification/validate")
    Call<OtpVerificationResponse> otpVerification(
            @Body RequestBody body);

    /**
     * With no Content-Type header here, the request uses the media type set on the RequestBody
     * itself.
     */
    @POST("/solami-mobileApp-service/solami/rest/mobile/getServiceProviderPhone")
    Call<ServiceProviderResponse> getserviceproviderphonenumber(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/track")
    Call<ResponseBean> callTrackApi(
            @Body RequestBody body);

    /**
     * Shares ResponseBean with the track, logout, battery, heartbeat, geofence alert and customer
     * support calls, so only the fields of that one bean are read from any of these replies.
     */
    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/location")
    Call<ResponseBean> callSosApi(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/updatePassword")
    Call<UpdatePasswordResponseBean> callUpdatePassword(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/logout")
    Call<ResponseBean> callLogout(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/sendBatteryInfo")
    Call<ResponseBean> callSendBatteryInfo(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/heartBeatApi")
    Call<ResponseBean> callHeartBeatApi(
            @Body RequestBody body);

    /**
     * Reuses the OTP verification bean, so a profile reply is parsed into the same fields as the
     * reply from otpVerification.
     */
    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/getProfileInfo")
    Call<OtpVerificationResponse> callGetProfileInfo(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/geoFenceAlert")
    Call<ResponseBean> callGeoFenceAlert(
            @Body RequestBody body);

    @Headers("Content-Type: application/json")
    @POST("/solami-mobileApp-service/solami/rest/mobile/customerSupport")
    Call<ResponseBean> callCustomerSupport(
            @Body RequestBody body);

    /**
     * Like getserviceproviderphonenumber, this call takes its Content-Type from the RequestBody.
     */
    @POST("/solami-mobileApp-service/solami/rest/mobile/getGeoFenceDetails")
    Call<GeoFenceListDataBean> callGetGeoFenceData(
            @Body RequestBody body);
}
