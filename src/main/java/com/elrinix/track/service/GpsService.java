/*
 * Runs as a foreground service that, on each start, reads the stored request (documentBean) and
 * asks the fused location provider for fixes that suit its type. A "find" request takes one fix,
 * builds a JSON body in callSosApi and posts it through callApiForFind; a reply with status true
 * stops the service. Any other type goes to updateTrackMap, which filters fixes in
 * isValidateTrackCondition, stores the accepted ones in the TrackMap under the track id, and posts
 * unsent fixes through isCallTrackApiTriggered. trackHandler ends a track when its duration runs
 * out and reports GPS being switched off. onDestroy saves the TrackMap so a later start can
 * continue the same track.
 */
package com.elrinix.track.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.elrinix.track.R;
import com.elrinix.track.bean.DocumentBean;
import com.elrinix.track.bean.LocationBean;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.bean.TrackMap;
import com.elrinix.track.bean.TrackRecord;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.DateUtils;
import com.elrinix.track.utils.Utils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Service that captures device locations for find and track requests.
 */
public class GpsService extends Service {

    /**
     * Built in createRequestForLocationUpdates and read by startLocationUpdate; it is null until
     * the first request is built.
     */
    private LocationRequest mLocationRequest;
    /**
     * Created in locationServiceInitialisation; it is still null when onStartCommand first calls
     * stopLocationUpdate, which is why that method checks it.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Replaced on every start; stopLocationUpdate must remove the current instance before
     * locationServiceInitialisation overwrites it, or the old registration could no longer be
     * removed.
     */
    private LocationCallback mLocationCallback;
    private Context mContext;
    /**
     * The request for the current start, read again from preferences each time. When it is null,
     * onLocationChanged ignores every fix and the location request gets no find or track settings.
     */
    DocumentBean documentBean = null;
    /**
     * Loaded from preferences on start and written back in onDestroy; it holds the last track id,
     * the last accepted location and a TrackRecord list per track id.
     */
    TrackMap _trackMap;
    /**
     * Compared in isValidateTrackCondition against results of Location.distanceBetween, which are
     * in metres.
     */
    float lowerDistanceLimit, upperDistanceLimit;
    /**
     * Set only in registerGpsListener, so it stays null unless a track request started with fine
     * location permission; every use checks it for null first.
     */
    private LocationManager lm;
    /**
     * Recreated on each start, so the instance removed in onStartCommand and onDestroy is the one
     * most recently registered.
     */
    GpsStatus.Listener _gpsListener;

    /**
     * Sets mContext to the service itself before any start runs; logging, preferences and the
     * toast handler all use it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = GpsService.this;
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"onStartCommand");
        // A repeated start replaces the GPS listener and location callback below, so the earlier
        // ones are removed first.
        if (lm != null) {
            lm.removeGpsStatusListener(_gpsListener);
        }
        // On the first start the fused client does not exist yet, so this call only logs.
        stopLocationUpdate();

        // Re-reading the request on every start lets a later start with a different stored request
        // switch between find and track.
        documentBean = AppPreferences.getTrackRequest(getBaseContext());
        if (documentBean != null) {
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"onStartCommand : " + documentBean.toString());
            if (documentBean.getDuration() > 0) {
                // For example, a duration of 600 schedules stopSelf 600000 ms later. A duration of
                // zero or below sets no timer here. A track request also gets TRACK_FINISH_EVENT
                // at the same delay from createRequestForLocationUpdates.
                stopTracking(documentBean.getDuration());
            }
        }
        // Read before any location update is requested, because isValidateTrackCondition reads
        // both limits on every track fix.
        upperDistanceLimit = AppPreferences.getUpperDistanceLimit(getBaseContext());
        lowerDistanceLimit = AppPreferences.getLowerDistanceLimit(getBaseContext());
        // Must exist before hasGpsEnabled runs, because registerGpsListener, reached through it
        // for track requests, registers this instance.
        _gpsListener= new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"_gpsListener : GPS Enable");
                        break;

                    case GpsStatus.GPS_EVENT_STOPPED:
                        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"_gpsListener : Disable Enable");
                        // When GPS is switched off, GPS_OFF_EVENT sends a report with no fixes, so
                        // the server sees the changed location status.
                        trackHandler.sendEmptyMessage(Constant.GPS_OFF_EVENT);
                        break;
                }

            }
        };
        // Falls back to an empty TrackMap so that updateTrackMap can always call its getters; with
        // no last track id, the first fix starts a new track.
        _trackMap = AppPreferences.getTrackData(getBaseContext());
        if (_trackMap == null) {
            _trackMap = new TrackMap();
        }
        // The callback has to exist before hasGpsEnabled, because startLocationUpdate passes it to
        // the fused client.
        locationServiceInitialisation();
        // On API 23 and above without fine location permission, no updates are requested, so the
        // service stays in the foreground and receives no fixes.
        hasGpsEnabled();
        // From Android O a foreground notification needs a channel, which startForegroundService
        // creates. Older versions get a bare Notification with id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService();
        } else {
            startForeground(1, new Notification());
        }
        // START_STICKY lets the system recreate the service and call onStartCommand again,
        // possibly with a null intent. The intent is never read here, and all state comes from
        // preferences.
        return START_STICKY;
    }



    /**
     * Creates the low-importance channel and posts the foreground notification with id 2. Passing
     * an existing channel id to createNotificationChannel does not add a second channel, so
     * repeated starts reuse it.
     */
    private void startForegroundService() {

        NotificationCompat.Builder builder;
        NotificationChannel channel = new NotificationChannel("com.elrinix.track", "Track me", NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        builder = new NotificationCompat.Builder(this, channel.getId());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle("Track me");
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        builder.setAutoCancel(true);

        // Both branches set the same icon; the only difference is that Lollipop and later also set
        // the accent colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(getResources().getColor(R.color.colorAccent));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        Notification notification = builder.build();
        startForeground(2, notification);
    }

    private void locationServiceInitialisation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Only the last location of each batch is forwarded, so if a batch has several
                // fixes, the earlier ones are not processed.
                Location location = locationResult.getLastLocation();
                GpsService.this.onLocationChanged(location);
            }
        };
    }


    /**
     * Routes a non-null fix by request type. "find", after trimming and ignoring case, goes to
     * callSosApi. Every other value, "track" included, goes to updateTrackMap. getReqType must not
     * return null, because trim is called on it.
     */
    private void onLocationChanged(Location location) {
        if (location != null) {
            if (documentBean != null) {
                String funType = documentBean.getReqType();
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"onLocationChanged : " + documentBean.toString());

                if("find".equalsIgnoreCase(funType.trim().toLowerCase()))
                {
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"onLocationChanged : FIND case execute");
                    // Values are sent as strings through String.valueOf; for example, an accuracy
                    // of 12.5f becomes "12.5".
                    String latitude = String.valueOf(location.getLatitude());
                    String longitude = String.valueOf(location.getLongitude());
                    String accuracy = String.valueOf(location.getAccuracy());
                    String speed = String.valueOf(location.getSpeed());
                    callSosApi("GPS", latitude, longitude, accuracy, "find", speed);
                }else {
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"onLocationChanged : Track case execute");

                    // The logged time is the device clock when the callback runs, not the fix's
                    // own timestamp; getLocation stamps beans the same way.
                    String locationCaptureTime = DateUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    Log.e("gps", "  onLocationChanged event occurered : " + locationCaptureTime);
                    Log.e("gps", "  onLocationChanged event occurered : " + DateUtils.getCurrentDateTimeInLong());
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," onLocationChanged event occurered : " + locationCaptureTime);
                    // The track id comes from the request, so a new request id makes
                    // updateTrackMap start a new track list.
                    updateTrackMap(documentBean.getTrackId(), location);
                }

            }
        }
    }

    /*--------------------    Start Find Functionality ------------------------------------- */

    /**
     * @functionName : "callSosApi" function used to create find type json request
     * and call the api.
     */
    private void callSosApi(String locationType, String latitude, String longitude, String accuracy, String funType, String speed) {
        // Builds the find body from stored account values and the fix, then sends it only if it
        // differs from the last body saved under FindTime. Any exception while building it is
        // printed and nothing is sent.
        try {

            JSONObject jObj = new JSONObject();

            jObj.put("email", AppPreferences.getEmailId(mContext));
            jObj.put("accessToken", AppPreferences.getAccessToken(mContext));
            jObj.put("phoneNum", AppPreferences.getMobileNo(mContext));
            jObj.put("phoneNumberExt", AppPreferences.getCountryCode(mContext));
            jObj.put("funType", funType);
            jObj.put("isnotify", "true");
            jObj.put("locType", locationType);
            jObj.put("lan", longitude);
            jObj.put("lat", latitude);
            jObj.put("accuracy", accuracy);
            jObj.put("wifiIds", new JSONArray());
            jObj.put("cellIds", new JSONArray());
            jObj.put("speed", speed);
            jObj.put("sosType", "alertAndCall");
            jObj.put("mobileTime", DateUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            jObj.put("trackStatus", AppPreferences.getTrackStatus(mContext));
            // phoneLocationStatus is false whenever track status is false; otherwise it reports
            // whether the location mode is anything other than off.
            jObj.put("phoneLocationStatus", (AppPreferences.getTrackStatus(mContext)) ? isLocationEnabled(getBaseContext()) : false);
            jObj.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            String jsonRequest = jObj.toString();

            // The FindTime preference holds the last find body that was sent, and "NA" in any case
            // means none is stored. In either branch the new body is stored before the call is
            // made.
            if (!AppPreferences.getFindTime(mContext).toLowerCase().equalsIgnoreCase("NA")) {
                // mobileTime has one-second resolution, so an identical body only occurs when the
                // same values are built within the same second; that repeat is logged and not
                // sent.
                if (AppPreferences.getFindTime(mContext).equalsIgnoreCase(jsonRequest)) {
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," duplicate value found for find callApiForFind() - > Find Request " + withoutAccessToken(jsonRequest));
                } else {
                    AppPreferences.setFindTime(mContext, jsonRequest);
                    callApiForFind(jsonRequest, funType);
                }
            }else {
                AppPreferences.setFindTime(mContext, jsonRequest);
                callApiForFind(jsonRequest, funType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the request json without the access token, for logging.
     */
    static String withoutAccessToken(String json) {
        // Works on a parsed copy, so the caller's string is unchanged. Input that cannot be parsed
        // gives an empty string, so the raw text never reaches the log.
        try {
            JSONObject copy = new JSONObject(json);
            copy.remove("accessToken");
            return copy.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param jsonRequest: Json Request
     * @functionName: After when we getting success for current request remove that request from Persistance
     * If we get failure from Server  save that request in Persistance for next Refresh
     */
    private void callApiForFind(String jsonRequest, String funType) {
        Log.e("GpsService", "Find Request : " + withoutAccessToken(jsonRequest));
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callApiForFind() - > Find Request " + withoutAccessToken(jsonRequest));

        // The body is sent as UTF-8 JSON, in exactly the form built by callSosApi.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonRequest);

        ApiService service = ServiceGenerator.createService(ApiService.class);
        Call<ResponseBean> call = service.callSosApi(body);
        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, where the service's own methods also run.
        call.enqueue(new Callback<ResponseBean>() {

            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

                if (response.isSuccessful()) {
                    ResponseBean responseBean = response.body();

                    // Any 2xx reply deletes the matching stored record, whatever the status flag
                    // says. A non-2xx reply neither deletes nor stores it.
                    PersistanceRecordUtils.deletePersistanceRecordByRequest(getBaseContext(), jsonRequest);
                    String responseJson = new Gson().toJson(responseBean);
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callSosApi() - >  Find API Response " + responseJson);

                    // Only a status of true stops the service after a find. Otherwise the service
                    // keeps running until the duration timer or another stop ends it.
                    if (responseBean != null && responseBean.isStatus()) {
                        GpsService.this.stopSelf();
                    } else if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode())) {
                        // The error code is compared ignoring case; only this code leads to
                        // Utils.logout, and other codes are ignored.
                        if ("Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callSosApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                            Utils.logout(mContext);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

                // onFailure covers transport failures, not HTTP error codes. The body is handed to
                // insertPersistanceRecord together with its funType.
                PersistanceRecordUtils.insertPersistanceRecord(getBaseContext(), jsonRequest, funType);
                Log.e(getClass().getSimpleName(), "Api Call Failed");
            }
        });
    }
    /*--------------------    End Find Functionality ------------------------------------- */

    /*--------------------    Start LOCATION Functionality ------------------------------------- */
    @SuppressLint("NewApi")
    private void hasGpsEnabled() {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            createRequestForLocationUpdates();
        } else {
            // When permission is denied, this branch does nothing, so no location updates are
            // requested for this start.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            } else {
                // Permission granted, request location updates
                createRequestForLocationUpdates();
            }

        }
    }

    /**
     * Sets the priority from the location mode, adds find or track settings, runs a settings
     * check, and starts updates.
     */
    protected void createRequestForLocationUpdates() {

        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"createRequestForLocationUpdates");

        mLocationRequest = new LocationRequest();
        // Pick the request priority from the device location mode
        switch (getLocationMode(this)) {
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                break;
            // With location off, the request still goes in at low power, so fixes can arrive once
            // the user switches location back on.
            case Settings.Secure.LOCATION_MODE_OFF:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                break;
            // GPS-only mode gives no fixes to low-power requests, so it needs high accuracy too.
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                break;
            // Covers any mode value not listed above.
            default:
                mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }

        // With no request stored, the library's default interval is kept and no expiry or finish
        // event is set.
        if (documentBean != null) {
            String funType = documentBean.getReqType();
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"createRequestForLocationUpdates : documentBean " + documentBean.toString());
            if ("find".equalsIgnoreCase(funType.trim().toLowerCase())) {
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"createRequestForLocationUpdates : Find Case execute");
                // A find request takes a single fix: after one update the request ends, and the 5
                // s intervals only govern how soon it comes.
                mLocationRequest.setNumUpdates(1);
                mLocationRequest.setInterval(5 * 1000);
                mLocationRequest.setFastestInterval(5 * 1000);
            } else if ("track".equalsIgnoreCase(funType.trim().toLowerCase())) {
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"createRequestForLocationUpdates : TRACK Case execute");
                // The GPS status listener is registered only for track requests, so GPS_OFF_EVENT
                // only arises while tracking.
                registerGpsListener();
                // Both values are clamped to at least one second. For example, a duration of 0
                // becomes 1, so TRACK_FINISH_EVENT fires after 1000 ms.
                int duration = (documentBean.getDuration() < 1) ? 1 : documentBean.getDuration();
                int interval = (documentBean.getInterval() < 1) ? 1 : documentBean.getInterval();
                long convertDurationInSecondsToMillies = TimeUnit.SECONDS.toMillis(duration);
               long convertIntervalInSecondsToMillies = TimeUnit.SECONDS.toMillis(interval);
                // Fixes are requested every 4 s (at most one per second) whatever the request's
                // interval is; that interval is applied later, in isValidateTrackCondition, to
                // decide which fixes are stored.
                mLocationRequest.setInterval(4000L);
                mLocationRequest.setFastestInterval(1000L);
                // Example: a duration of 600 gives 600000 ms. The location request expires at that
                // point, and TRACK_FINISH_EVENT ends the track at the same moment.
                mLocationRequest.setExpirationDuration(convertDurationInSecondsToMillies);
                trackHandler.sendEmptyMessageDelayed(Constant.TRACK_FINISH_EVENT, convertDurationInSecondsToMillies);

            }
        }

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        LocationSettingsRequest mLocationSettingsRequest = builder.build();

        LocationServices.getSettingsClient(this).checkLocationSettings(mLocationSettingsRequest);

        // The settings result only adds a second startLocationUpdate when the check succeeds. A
        // failing check is caught and ignored, and the call at the end of the method still runs.
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            task.getResult(ApiException.class);
                            startLocationUpdate();
                        } catch (ApiException exception) {
                        }
                    }
                });

        startLocationUpdate();
    }

    /**
     * Checks fine location permission again, because it can be revoked after hasGpsEnabled;
     * without it, no request is made.
     */
    private void startLocationUpdate() {

        if (ContextCompat.checkSelfPermission(GpsService.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Looper.myLooper() is the main looper here, since both callers run on the main
            // thread, so onLocationChanged runs on the main thread too.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
        }
    }

    private void stopLocationUpdate() {
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"stopLocationUpdate");
        // Guards the first start, before locationServiceInitialisation has created the client.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }
    /*--------------------    End LOCATION Functionality ------------------------------------- */


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    @Override
    public void onDestroy() {
        // When track status is still set, LocateMeService is started as the service goes down.
        if (AppPreferences.getTrackStatus(GpsService.this)) {
            Intent locationServiceIntent = new Intent(this, LocateMeService.class);
            startService(locationServiceIntent);
        }

        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"onDestroy method triggered");
        // Saves the TrackMap, including lists and last location, so a later start with the same
        // track id continues the same track instead of starting a new one.
        AppPreferences.setTrackData(getBaseContext(), _trackMap);

        // Each cleanup step is wrapped so that a failure in one does not stop the rest or
        // super.onDestroy.
        try {
            stopLocationUpdate();
        } catch (Exception e) {
        }
        try {
           if(lm!=null) {
               lm.removeGpsStatusListener(_gpsListener);
           }
            // Removes the pending self-stop, TRACK_FINISH_EVENT and GPS_OFF_EVENT so none runs
            // after the service has gone.
            trackHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }

        Log.e("GpsService", "onDestroy  ");
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," GpsService : onDestroy() method triggered ");
        super.onDestroy();
    }


    /*--------------------   Start checkStatus Functionality ------------------------------------- */
    public boolean isLocationEnabled(Context context) {
        // Every mode except off counts as enabled, battery saving and GPS-only included.
        boolean isValue = getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF;
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," isLocationEnabled :  isValue = " + isValue);
        return isValue;

    }

    private static int getLocationMode(Context context) {
        // Uses LOCATION_MODE_OFF as the default when the setting cannot be read, so unknown
        // devices are treated as having location off.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the service, the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message type is taken from arg1 and not from what. Senders must set arg1 to
            // SHOW_TOAST and obj to a String.
            int msgType = msg.arg1;
            Log.d(getClass().getSimpleName(), "Handler Gps received event : " + msgType);
            if (msgType == Constant.SHOW_TOAST) {
                // obj must be a String; any other type throws a ClassCastException here.
                String disconnectmsg = (String) msg.obj;
                Toast.makeText(mContext,
                        disconnectmsg, Toast.LENGTH_LONG).show();

            }
        }

    };


    // UPDATE TRACK MAP
    private LocationBean getLocation(Location location) {
        // Each call builds a new bean stamped with the current device time, not the fix's own
        // time, so two calls for one fix give two separate beans.
        LocationBean locationBean = new LocationBean();
        locationBean.setAccuracy(String.valueOf(location.getAccuracy()));
        locationBean.setLatitude(location.getLatitude());
        locationBean.setLongitude(location.getLongitude());
        locationBean.setLocationCaptureDateTimeInString(DateUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));
        locationBean.setLocationCaptureDateTimeInLong(DateUtils.getCurrentDateTimeInLong());
        locationBean.setSpeed(String.valueOf(location.getSpeed()));
        return locationBean;
    }


    private float calculateDistance(LocationBean lastLocation, LocationBean currentLocation) {
        // distanceBetween writes the distance in metres to results[0] and the initial bearing to
        // results[1]; only the distance is returned.
        float[] distance = new float[2];
        Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(),
                currentLocation.getLatitude(), currentLocation.getLongitude(), distance);

        return distance[0];
    }


    /**
     * When the track id matches the stored last id (ignoring case), fixes are filtered and
     * appended. Otherwise a new track begins with this fix as its only entry, and records of
     * earlier tracks stay in the map under their own ids.
     */
    private void updateTrackMap(String trackId, Location location) {
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"updateTrackMap triggered");
        if (!TextUtils.isEmpty(_trackMap.getLastTrackId()) && trackId.equalsIgnoreCase(_trackMap.getLastTrackId())) {
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"updateTrackMap : Else case execute");
            if (trackId.equalsIgnoreCase(_trackMap.getLastTrackId())) {
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"updateTrackMap : Else -> if case execute");
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : Existing trackId = " + trackId);

                // The stored TrackMap must have a last location whenever it has a last track id;
                // both are set together in this method.
                LocationBean lastLocation = _trackMap.getLastLocation();

                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : _lastLocation = " + lastLocation.toString());
                LocationBean currentLocation = getLocation(location);
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : _newLocation = " + currentLocation.toString());
                // Measured from the last accepted fix, not from the previous raw fix, so slow
                // drift adds up until it passes a limit.
                float distance = calculateDistance(lastLocation, currentLocation);
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : distance = " + distance);

                // A rejected fix is not stored, and the last location keeps its position; at most,
                // its time is refreshed inside the check.
                boolean isTrackConditionMeet = isValidateTrackCondition(distance);
                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : isTrackConditionMeet = " + isTrackConditionMeet);

                if(isTrackConditionMeet) {
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : trackId = " + trackId);
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : getLastTrackId = " + _trackMap.getLastTrackId());
                    _trackMap.setLastTrackId(trackId);

                    ArrayList<LocationBean> _locationList;
                    // A missing map, record or list at any level gives a new empty list, so the
                    // record for this id is rebuilt.
                    if (_trackMap.getTrackRecord() == null) {
                        _locationList = new ArrayList<>();
                    } else if (_trackMap.getTrackRecord().get(trackId) == null) {
                        _locationList = new ArrayList<>();
                    } else if (_trackMap.getTrackRecord().get(trackId).getList() == null) {
                        _locationList = new ArrayList<>();
                    } else {
                        _locationList = _trackMap.getTrackRecord().get(trackId).getList();
                    }


                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : _locationList = " + _locationList.toString());
                    LocationBean locationBean = getLocation(location);
                    _locationList.add(locationBean);
                    // Inside the call, every unflagged entry in _locationList, this new bean
                    // included, is flagged and sent; the flags are cleared again if the call
                    // fails.
                    boolean isApiTriggered = isCallTrackApiTriggered(trackId, locationBean, isLocationEnabled(mContext), true, _locationList);
                    if (Utils.isNetWorkAvailable(mContext) && isApiTriggered) {
                        locationBean.setApiTriggered(true);
                    }

                    // The new fix becomes the base for the next distance and interval checks.
                    _trackMap.setLastLocation(locationBean);

                    ConcurrentHashMap<String, TrackRecord> _map = _trackMap.getTrackRecord();
                    if (_map == null) {
                        _map = new ConcurrentHashMap<>();
                    }
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : _map = " + _map.toString());

                    TrackRecord _trackRecord = _map.get(trackId);
                    if (_trackRecord == null) {
                        _trackRecord = new TrackRecord();
                    }
                    // When the list came from the existing record, this writes back the same
                    // object; otherwise it attaches the new list.
                    _trackRecord.setList(_locationList);

                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : _trackRecord = " + _trackRecord.toString());
                    _map.put(trackId, _trackRecord);
                    _trackMap.setTrackRecord(_map);


                }
            }
        } else {

            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"updateTrackMap : if case execute");
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : trackId = " + _trackMap.getLastTrackId());
            _trackMap.setLastTrackId(trackId);

            ArrayList<LocationBean> _firstLocation = new ArrayList<>();

            LocationBean locationBean = getLocation(location);

            _firstLocation.add(locationBean);

            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),  "New Track Start ->  First Location capture : " + locationBean.toString());

            // The first fix of a track is sent at once, without the distance and interval filter,
            // because there is no earlier fix to compare with.
            boolean isApiTriggered = isCallTrackApiTriggered(trackId, locationBean, isLocationEnabled(mContext), true, _firstLocation);
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(), "New Track Start ->  First Location capture : isApiTriggered " + isApiTriggered);

            // A result of true means only that the call was enqueued; the bean was already flagged
            // inside the call.
            if (isApiTriggered)
                locationBean.setApiTriggered(true);

            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap : LocationBean object = " + locationBean.toString());

            _trackMap.setLastLocation(locationBean);

            ConcurrentHashMap<String, TrackRecord> _map = _trackMap.getTrackRecord();

            if (_map == null) {
                _map = new ConcurrentHashMap<>();
            }

            // If a record already exists for this id, its list is replaced by the one-element list
            // and its start time is reset.
            TrackRecord _trackRecord = _map.get(trackId);
            if (_trackRecord == null) {
                _trackRecord = new TrackRecord();
            }

            _trackRecord.setList(_firstLocation);
            // The start time is set only here, when a track's first fix is stored.
            _trackRecord.setTrackStartTime(DateUtils.getCurrentDateTimeInLong());

            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap :  TrackRecord object = " + _trackRecord.toString());

            _map.put(trackId, _trackRecord);
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," updateTrackMap :  TrackMap object = " + _map.toString());

            _trackMap.setTrackRecord(_map);

        }
    }

    /**
     * @param trackId:  Got from DocumentBean
     * @param locationBean:current location
     * @param locationStatus:isLocation Enable or Disable
     * @param deviceMovement:device Movement
     * @param locationList:List to loop for saving in Server
     * @return if track called successfully return true otherwise false
     **/
    private boolean isCallTrackApiTriggered(String trackId, LocationBean locationBean, boolean locationStatus, boolean deviceMovement, ArrayList<LocationBean> locationList) {
        // Returns true once a request is enqueued, not when the server accepts it. No network, or
        // an exception while building the body, returns false.
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"---------------------------------------------------------------");
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"isCallTrackApiTriggered - > Location data -> " + (locationList == null ? "No Record in list" : locationList.toString()));
        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"----------------------------------------------------------------");

        // Returns before any entry is flagged, so those fixes stay unsent and go out with a later
        // fix's call.
        if (!Utils.isNetWorkAvailable(getBaseContext())) {
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"isCallTrackApiTriggered() function triggered ->  No internet available" + trackId);
            return false;
        }

        try {
            JSONObject jObj = new JSONObject();

            jObj.put("accessToken", AppPreferences.getAccessToken(mContext));
            jObj.put("wifiIds", new JSONArray());
            jObj.put("cellIds", new JSONArray());
            jObj.put("email", AppPreferences.getEmailId(mContext));
            jObj.put("funType", "track");
            jObj.put("locType", "GPS");
            jObj.put("trackID", trackId);
            jObj.put("phoneNum", AppPreferences.getMobileNo(mContext));
            jObj.put("phoneNumberExt", AppPreferences.getCountryCode(mContext));
            jObj.put("trackStatus", AppPreferences.getTrackStatus(mContext));
            // As in find requests, location status is reported as false whenever track status is
            // off.
            jObj.put("phoneLocationStatus", (AppPreferences.getTrackStatus(mContext)) ? locationStatus : false);
            // False only for the stationary report from isValidateTrackCondition; every other
            // caller passes true.
            jObj.put("deviceMovement", deviceMovement);

            JSONArray list = new JSONArray();
            // Fixes flagged as sent here are unflagged again if the call fails, so a later send
            // includes them.
            final ArrayList<LocationBean> sentList = new ArrayList<>();

            // The no-movement and GPS-off reports pass a null bean, so their gpslocations array is
            // empty.
            if (locationBean != null) {

                if ((locationList != null && locationList.size() > 0)) {
                    for (int i = 0; i < locationList.size(); i++) {
                        if (!locationList.get(i).isApiTriggered()) {
                            // Each fix is flattened to "lat,lon,speed,accuracy,time"; for example,
                            // latitude 12.5, longitude 77.25, speed "0.0" and accuracy "8.0" give
                            // "12.5,77.25,0.0,8.0," followed by the capture time string.
                            String locData = locationList.get(i).getLatitude() + "," + locationList.get(i).getLongitude()
                                    + "," + locationList.get(i).getSpeed() + "," + locationList.get(i).getAccuracy() + "," + locationList.get(i).getLocationCaptureDateTimeInString();
                            list.put(locData);
                            // Flagging before the call goes out means a fix arriving while this
                            // call is in flight does not send these entries again.
                            locationList.get(i).setApiTriggered(true);
                            sentList.add(locationList.get(i));
                        }
                    }
                }
            }

            jObj.put("gpslocations", list);
            jObj.put("isnotify", "true");
            jObj.put("sosType", "alertAndCall");
            jObj.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            String jsonRequest = jObj.toString();
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callTrackAPI -> trackId -> " + trackId);
            Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callTrackAPI -> trackId Request -> " + withoutAccessToken(jsonRequest));


            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonRequest);

            ApiService service = ServiceGenerator.createService(ApiService.class);
            Call<ResponseBean> call = service.callTrackApi(body);
            call.enqueue(new Callback<ResponseBean>() {

                @Override
                public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"isCallTrackApiTriggered - > callTrackAPI -> onResponse() triggred");
                    if (response.isSuccessful()) {
                        ResponseBean responseBean = response.body();
                        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callTrackAPI -> onResponse() -> " + String.valueOf(responseBean));
                        // A reply with status false and an empty error code changes nothing; flags
                        // on the sent fixes stay set.
                        if (responseBean != null && !responseBean.isStatus() && !TextUtils.isEmpty(responseBean.getErrorcode())) {
                            if ("Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                                Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callSosApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                                Utils.logout(mContext);
                            }
                        }
                    } else {
                        // A non-2xx reply is only logged; the flags stay set, so those fixes are
                        // not sent again.
                        Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callTrackAPI -> onResponse() -> response.isSuccessful() : " + response.isSuccessful());
                    }


                }

                @Override
                public void onFailure(Call<ResponseBean> call, Throwable t) {
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName(),"callTrackAPI -> onFailure.");
                    // These are the same bean objects held in the track list, so clearing their
                    // flags makes the next call include them.
                    for (LocationBean sent : sentList) {
                        sent.setApiTriggered(false);
                    }
                }
            });

            return true;
        } catch (Exception e) {
            // The exception is logged and false is returned; any entries already flagged while
            // building the body stay flagged.
            Utils.addLogsInFile(mContext,e,getClass().getSimpleName(),"callTrackAPI -> Exception  : " + e.getStackTrace().toString());
        }
        return false;
    }


    /**
     * Accepts a fix that is farther than the upper limit, or one that is at least the lower limit
     * away once the interval has passed. For example, with upper 100, lower 10 and interval 30:
     * 150 m is accepted; 20 m after 40 s is accepted; 20 m after 10 s is rejected; 5 m after 40 s
     * is rejected and a no-movement report is sent.
     */
    private boolean isValidateTrackCondition(float distance) {
        Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " isValidateTrackCondition event triggered");
        // Defaults to one second when there is no request or its interval is below 1, the same
        // clamp createRequestForLocationUpdates uses.
        int intervalInSeconds = 1;
        if (documentBean != null && documentBean.getInterval() >= 1) {
            intervalInSeconds = documentBean.getInterval();
        }
        Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " First condition : Distance " + distance + " > " + upperDistanceLimit);

        // moved farther than the upper distance limit
        if (distance > upperDistanceLimit) {
            Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " isValidateTrackCondition : if case execute");
            Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " isValidateTrackCondition : distance > upperDistanceLimit meet");
            return true;
        } else {
            Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " isValidateTrackCondition : Else case execute");
            // Check whether the interval has passed since the last captured location

            long convertIntervalInSecondsToMillies = TimeUnit.SECONDS.toMillis(intervalInSeconds);
            // get last location time;
            LocationBean _locationBean = _trackMap.getLastLocation();

            // Current device time in the same form as getLocation's stored time, so the difference
            // is in milliseconds.
            long intervalDuration = DateUtils.getCurrentDateTimeInLong();
            Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " Last Location time :  " + _locationBean.getLocationCaptureDateTimeInLong());
            Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " Current Location time :  " + _locationBean.getLocationCaptureDateTimeInLong());

            // The stationary branch below refreshes the last location's time, so no-movement
            // reports are spaced at least one interval apart.
            long diff = intervalDuration - _locationBean.getLocationCaptureDateTimeInLong();
            Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "Second Condition : difference between current time and last location time :  " + diff);

            if (diff >= convertIntervalInSecondsToMillies) {
                Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "Second Condition Meet, difference >= convertIntervalInSecondsToMillies");
                Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "Second Condition Meet difference = "+diff
                        +" convertIntervalInSecondsToMillies"+convertIntervalInSecondsToMillies);
                // Now check the distance against the lower distance limit
                if (distance >= lowerDistanceLimit) {
                    Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " Second Condition Meet: if case execute");
                    Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " isValidateTrackCondition : distance >=lowerDistanceLimit meet");
                    Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(),"isValidateTrackCondition = distance" +distance+" lowerDistanceLimit"+lowerDistanceLimit);
                    return true;
                } else {

                    /* user is standing at one place and do not moving anywhere here */
                    /* Set current time to lastLocation and inform server of no device movement */

                    _locationBean.setLocationCaptureDateTimeInString(DateUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));
                    // Only the time changes; latitude and longitude stay, so the next distance is
                    // still measured from the last accepted position.
                    _locationBean.setLocationCaptureDateTimeInLong(DateUtils.getCurrentDateTimeInLong());
                    _trackMap.setLastLocation(_locationBean);

                    Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " No Device Moment condition meet ->  Distance : " + distance + " difference : " + diff + "convertIntervalInSecondsToMillies : " + convertIntervalInSecondsToMillies);
                    Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), " Second Condition Meet: else case execute");
                    Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(),"isValidateTrackCondition = distance" +distance+" lowerDistanceLimit"+lowerDistanceLimit);
                    // Sends an empty gpslocations list with deviceMovement false under the stored
                    // last track id; the fix itself is still rejected.
                    isCallTrackApiTriggered(_trackMap.getLastTrackId(), null, isLocationEnabled(getBaseContext()), false, null);
                    Utils.addLogsInFile(mContext,getClass(),getClass().getSimpleName()," isValidateTrackCondition : inform to server No Significant movement detected.");

                }
            }
        }
        return false;
    }


    private void registerGpsListener() {
        if (ContextCompat.checkSelfPermission(GpsService.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // lm is assigned only here, so removing the listener elsewhere is needed only after a
            // track start.
            lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            lm.addGpsStatusListener(_gpsListener);
        }
    }



    /**
     * Schedules stopSelf after duration seconds. duration * 1000 is int arithmetic, so it gives
     * the right delay only up to 2147483 seconds.
     */
    private void stopTracking(int duration) {
        // Posted on trackHandler so that onDestroy cancels it.
        trackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GpsService.this.stopSelf();
            }
        }, duration * 1000
        );
    }

    /*--------------------  Start Track Handler Functionality ------------------------------------- */
    Handler trackHandler = new Handler() {
        // Runs on the looper that existed when the service was built, the main thread, like the
        // location and network callbacks.
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            Log.d(getClass().getSimpleName(), "TrackHandler event : " + msgType);
            switch (msgType) {
                case Constant.TRACK_FINISH_EVENT:
                    //stop track service
                    Intent service = new Intent(getBaseContext(), TrackStopService.class);
                    // The track id is taken from the TrackMap, which holds the id of the most
                    // recently stored fix.
                    service.putExtra("trackId", _trackMap.getLastTrackId());
                    startService(service);
                    // Stopping here runs onDestroy, which saves the TrackMap and removes any
                    // remaining messages and the self-stop timer.
                    GpsService.this.stopSelf();
                    break;
                case Constant.GPS_OFF_EVENT:
                    {
                    // Uses the request's track id if it is non-empty, otherwise the TrackMap's
                    // last id; if both are empty, no report is sent.
                    String trackIdToUse = (documentBean == null || (TextUtils.isEmpty(documentBean.getTrackId()))) ? (_trackMap == null || TextUtils.isEmpty(_trackMap.getLastTrackId())) ? "" : _trackMap.getLastTrackId() : documentBean.getTrackId();
                    if (!TextUtils.isEmpty(trackIdToUse)) {
                        // The GPS-off report carries no fixes, has deviceMovement true, and takes
                        // its location status from the current location mode.
                        isCallTrackApiTriggered(trackIdToUse, null, isLocationEnabled(mContext), true, null);
                    }
                }
            }
        }
    };
    /*--------------------  End Track Handler Functionality ------------------------------------- */

}
