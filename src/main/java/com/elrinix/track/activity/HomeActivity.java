/*
 * Runs the home screen of a tracking app: a navigation drawer, a switch that saves the track
 * status and starts or stops LocateMeService, and an SOS button that, held for two seconds, sends
 * an SOS request with the current position and dials the stored provider number. onCreate starts
 * BackgroundService, fetches that number and the geofence list, and schedules a location
 * permission and settings check. That check runs checkgpsEnable, getGpsPermission,
 * checklocationSetting and onResult into startLocationUpdates. startLocationUpdates either
 * subscribes to fused updates or, while isDown is set, reads LocationTracker and sends the SOS.
 * The touch handler, timers and location callbacks share isDown, latitude, longitude, accuracy_
 * and speed_, and GoogleApiClient is connected in onStart and disconnected in onStop.
 */
package com.elrinix.track.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrinix.track.R;
import com.elrinix.track.adapter.DrawerAdapter;
import com.elrinix.track.bean.DrawerListItem;
import com.elrinix.track.bean.GeoFenceListDataBean;
import com.elrinix.track.bean.GeoFenceRequest;
import com.elrinix.track.bean.ResponseBean;
import com.elrinix.track.bean.ServiceProviderResponse;
import com.elrinix.track.model_utils.PersistanceRecordUtils;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.service.BackgroundService;
import com.elrinix.track.service.LocateMeService;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.DateUtils;
import com.elrinix.track.utils.LocationTracker;
import com.elrinix.track.utils.PermissionUtil;
import com.elrinix.track.utils.SimpleDivider;
import com.elrinix.track.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {
    /**
     * Anchor view for the location permission snackbars shown by requestGpsPermission and
     * onRequestPermissionsResult.
     */
    private LinearLayout root_layout;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private RecyclerView recycle_view_drawer;
    private ArrayList<DrawerListItem> drawerListItems;
    private DrawerAdapter drawerAdapter;
    private ImageView iv_sos_icon;
    private TextView tv_build_type;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always show the toast, since the current time minus 0 is far above 3000.
     */
    private long last_pressed = 0;

    /**
     * Constant used in the location settings dialog.
     */
    private final static int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Request code for the location permission request. onRequestPermissionsResult acts only on
     * this code, and onActivityResult also re-runs the settings check for it.
     */
    private static final int REQUEST_PERMISSIONS = 2000;
    /**
     * Built by createLocationRequest and read by buildLocationSettingsRequest and by the fused
     * update subscription in startLocationUpdates. It stays null until the settings check or
     * startLocationUpdates creates it.
     */
    public LocationRequest mLocationRequest;
    /**
     * Tracks the status of the location updates request.
     */
    private boolean mRequestingLocationUpdates = false;
    /**
     * The settings check, the update subscription and the last-location read in onConnected all go
     * through this client.
     */
    protected GoogleApiClient googleApiClient;

    /**
     * Set from each successful geofence response, even when the body is null. Because it is public
     * and static, any class can reach it and it outlives this activity instance.
     */
    public static GeoFenceListDataBean geoFenceListDataBean;
    /**
     * Stores the types of location services the client is interested in using.
     * Used for checking settings to determine if the device has optimal
     * location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Represents a geographical location .
     */

    private Location mCurrentLocation;

    /**
     * The listener now registered with telephonyManager for call states. callStateListener
     * replaces it on every SOS dial, and onDestroy unregisters it.
     */
    PhoneStateListener callStateListener;


    // Progress dialog
    private Dialog mProgressDialog;
    /**
     * The same object as this activity, stored in onCreate so the anonymous listeners and network
     * callbacks can use it.
     */
    private Context context;

    /**
     * Kept so the logout callbacks can dismiss the confirmation dialog once the request finishes.
     * It stays null until lauchLogoutDialog runs.
     */
    Dialog logoutDialog = null;
    /**
     * Hold time of 2000 ms that the SOS button must stay pressed before the SOS is sent.
     */
    private int longClickDuration = 2 * 1000;
    /**
     * Hold timer for the SOS button. The touch handler cancels it and sets it to null on each new
     * press, so pressTimerCount builds a fresh one.
     */
    private CountDownTimer countDonwTimer = null;
    /**
     * Timer that resets a button still marked as held after the activity resumes. onResume sets it
     * to null so setPressBG can schedule it again.
     */
    private CountDownTimer countDonwTimerButtonBg = null;

    /**
     * One-shot 700 ms timer that starts the first permission and settings check after onCreate.
     */
    private CountDownTimer countDonwTimerPermission = null;

    /**
     * Created on each button press while location is enabled. checklocationSetting and
     * startLocationUpdates also create it when it is absent, and it is rebuilt when it has no fix.
     */
    LocationTracker locationTracker;
    /**
     * Last coordinates, written by onLocationChanged from fused updates and by
     * getLocationFromLocationTrackerClass from the tracker. Both are 0.0 when the tracker had no
     * fix.
     */
    double latitude, longitude;
    /**
     * True from ACTION_DOWN until release, cancel or the setPressBG reset. The hold timer and
     * startLocationUpdates read it to decide whether to send the SOS.
     */
    private boolean isDown = false;
    Switch trackSwitch;
    /**
     * Set by the speakerOn timer one second after the call goes off hook. The IDLE handler
     * restores audio only when it is true, and then clears it.
     */
    private boolean isInCall = false;

    /**
     * Wires the views and listeners, starts the services and fires the startup requests.
     * telephonyManager is assigned here, before any SOS dial can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        context = HomeActivity.this;
        Utils.addLogsInFile(this, getClass(), "HomeActivity", "onCreate");
        root_layout = findViewById(R.id.root_layout);
        // Built here but connected only in onStart. The permission timer's settings check and
        // later update requests run through this client.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();


        if (toolbar != null) {
            super.setSupportActionBar(toolbar);
            super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
        toolbar.setTitle("");
        // This empty listener is replaced when setupDrawerToggle builds an ActionBarDrawerToggle
        // with this toolbar, because that toggle installs its own navigation click listener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        tv_build_type = findViewById(R.id.tv_build_type);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        recycle_view_drawer = findViewById(R.id.recycle_view_drawer);
        iv_sos_icon = findViewById(R.id.iv_sos_icon);
        // ACTION_DOWN swaps the icon and starts the two-second hold timer. The SOS is sent by the
        // timer, not by this handler.
        iv_sos_icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new LocationTracker is built on every press while location is on, so the
                    // end of the hold reads a fresh one. If the constructor throws, the exception
                    // is ignored and the previous tracker, possibly null, is kept.
                    if (isLocationEnabled(context)) {
                        try {
                            locationTracker = new LocationTracker(HomeActivity.this);
                        } catch (Exception e) {

                        }
                    }
                    iv_sos_icon.setImageResource(R.drawable.inactive_call_dispatcher);
                    // The isDown guard stops a repeated ACTION_DOWN within one hold from
                    // restarting the timer.
                    if (!isDown) {
                        isDown = true;
                        if (countDonwTimer != null) {
                            countDonwTimer.cancel();
                        }
                        countDonwTimer = null;
                        pressTimerCount();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Releasing the button, or a cancelled touch, clears isDown but leaves the hold
                    // timer running. Its onFinish checks isDown, so a release before the 2 s hold
                    // ends sends nothing.
                    iv_sos_icon.setImageResource(R.drawable.active_call_dispatcher);
                    isDown = false;
                }

                // Returning true consumes every event, which keeps ACTION_UP and ACTION_CANCEL
                // coming to this listener.
                return true;
            }
        });


        // Extras from the launching intent are passed on to BackgroundService unchanged.
        Intent notificationService = new Intent(this, BackgroundService.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            notificationService.putExtras(getIntent().getExtras());
        }
        startService(notificationService);
        // LocateMeService follows the saved track status, so reopening the screen restores
        // whatever the switch last stored.
        boolean trackStatus = AppPreferences.getTrackStatus(HomeActivity.this);
        if (trackStatus) {
            startService(new Intent(this, LocateMeService.class));
        } else {
            stopService(new Intent(this, LocateMeService.class));
        }

        setupDrawerToggle();
        refreshDrawer();


        // Waits 700 ms and then calls checkgpsEnable. That call either requests missing location
        // permissions or runs the settings check.
        startPermissionTimerChecking();
        trackSwitch = findViewById(R.id.trackSwitch);
        // Writes the status before touching the service. onResume calls setChecked with the saved
        // status, and CompoundButton fires this listener only when the state changes. A resume
        // that changes the state therefore runs this code again, including checkgpsEnable when the
        // switch turns on.
        trackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    AppPreferences.setTrackStatus(context, true);
                    checkgpsEnable();
                    startService(new Intent(HomeActivity.this, LocateMeService.class));
                } else {
                    AppPreferences.setTrackStatus(context, false);
                    stopService(new Intent(HomeActivity.this, LocateMeService.class));
                }
            }
        });

        setBuildType();
        getserviceproviderphonenumber();
        // Assigned before any SOS dial. callStateListener and onDestroy rely on it.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // callGetGeoFenceData shows a progress dialog that stays up until its response or failure
        // arrives.
        callGetGeoFenceData();
        // Requests CALL_PHONE at startup when it is missing. callOnSosNumber only dials once that
        // permission is granted.
        isPermissionGranted();
    }

    /**
     * Always hides the build label; there is no other branch.
     */
    private void setBuildType() {
        tv_build_type.setVisibility(View.GONE);
    }

    /**
     * Starts a 2000 ms timer that ticks every 500 ms and logs the remaining time on each tick.
     * Creation is skipped only when the field is non-null, and the touch handler prevents that by
     * clearing the field first.
     */
    private void pressTimerCount() {
        if (countDonwTimer != null) {
            countDonwTimerPermission.cancel();
        }
        if (countDonwTimer == null) {
            countDonwTimer = new CountDownTimer(longClickDuration, 500) {
                public void onTick(long millisUntilFinished) {
                    Log.e("HomeActivity ", "pressTimerCount" + millisUntilFinished);
                    Utils.addLogsInFile(context, getClass(), "HomeActivity ", "pressTimerCount" + millisUntilFinished);
                }

                public void onFinish() {
                    Log.e("HomeActivity", "pressTimerCount Timer finished");
                    if (isDown) {
                        Utils.addLogsInFile(context, getClass(), "HomeActivity ", " onLongClick event triggered");
                        captureLocationHandling();
                    }
                }
            }.start();
        }
    }


    /**
     * The null check makes this run once per activity instance. After 700 ms it starts
     * checkgpsEnable; onTick is empty because only the delay matters.
     */
    private void startPermissionTimerChecking() {
        if (countDonwTimerPermission == null) {
            countDonwTimerPermission = new CountDownTimer(700, 100) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Log.i("HomeActivity", "Timer finished");
                    checkgpsEnable();
                }
            }.start();

        }
    }

    /**
     * After 700 ms, if the button is still marked as held, restores the released icon and clears
     * isDown. Clearing isDown also turns any pending hold timer's onFinish into a no-op.
     */
    private void setPressBG() {
        if (countDonwTimerButtonBg == null) {

            countDonwTimerButtonBg = new CountDownTimer(700, 100) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Log.i("HomeActivity", "Timer finished");
                    if (isDown) {
                        iv_sos_icon.setImageResource(R.drawable.active_call_dispatcher);
                        isDown = false;
                    }
                }
            }.start();

        }
    }


    /**
     * Runs when a two-second hold completes. With location on, startLocationUpdates takes its
     * isDown branch and sends the SOS with tracker data. With location off, the call is dialled
     * first and the SOS goes out with "0", "0", "0.0", "0.0" and isLocationOn false.
     */
    private void captureLocationHandling() {
        if (isLocationEnabled(this)) {
            startLocationUpdates();
        } else {
            callOnSosNumber();
            callSosApi("0", "0", "0.0", "0.0", false);
        }
    }

    /**
     * Expects locationTracker to be non-null; startLocationUpdates makes sure of that before
     * calling. Without a fix it stores zeros, for example latitude 0.0 and accuracy "0.0", and
     * builds a new tracker for the next attempt.
     */
    private void getLocationFromLocationTrackerClass() {
        if (!locationTracker.isLocationNull()) {
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
            accuracy_ = String.valueOf(locationTracker.getAccuracy());
            speed_ = String.valueOf(locationTracker.getSpeed());
            Log.e("Location Value", "latitude  " + latitude + " longitude  " + longitude + "  speed_  " + speed_ + "  accuracy_  " + accuracy_);
        } else {
            latitude = 0.00;
            longitude = 0.00;
            accuracy_ = String.valueOf(0.00);
            speed_ = String.valueOf(0.00);
            locationTracker = new LocationTracker(HomeActivity.this);
        }
    }

    /**
     * Syncs the drawer icon after the state is restored, so it matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Binds the toggle to the toolbar and drawer, so the toolbar icon opens the drawer and
     * animates with it. Both string ids are app_name.
     */
    void setupDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        //This is necessary to change the icon of the Drawer Toggle upon state change.
        mDrawerToggle.syncState();
    }

    /**
     * Rebuilds the drawer entries from Utils.getDrawerList and gives the adapter the drawer
     * layout.
     */
    public void refreshDrawer() {
        drawerListItems = Utils.getDrawerList();
        drawerAdapter = new DrawerAdapter(this, drawerListItems, mDrawerLayout);
        recycle_view_drawer.setAdapter(drawerAdapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycle_view_drawer.setLayoutManager(layoutManager);
        recycle_view_drawer.addItemDecoration(new SimpleDivider(this));
    }

    public void launchMyProfileActivity() {
        Intent profileIntent = new Intent(this, MyProfileActivity.class);
        startActivity(profileIntent);
    }

    /**
     * Shows the dialog before looking up its buttons, which come from the dialog's own layout. Yes
     * calls callLogoutApi, whose callbacks dismiss the dialog; No only dismisses it.
     */
    public void lauchLogoutDialog() {
        logoutDialog = Utils.showLogoutDialog(context);
        logoutDialog.show();
        Button btnyes = logoutDialog.findViewById(R.id.btnYes);
        Button btnno = logoutDialog.findViewById(R.id.btnNo);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLogoutApi();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the provider number that callOnSosNumber dials. The request uses the lowercase
     * "accesstoken" key, which withoutAccessToken also removes. On a true status both the
     * extension and the number are saved; any other outcome leaves the stored values as they were.
     */
    private void getserviceproviderphonenumber() {
        Utils.addLogsInFile(context, getClass(), "HomeActivity ", " getserviceproviderphonenumber() trigged ");
        String json_request = "";
        try {
            JSONObject object = new JSONObject();
            object.put("accesstoken", AppPreferences.getAccessToken(context));
            object.put("email", AppPreferences.getEmailId(context));
            object.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            json_request = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > getserviceproviderphonenumber - > Exception  : " + e.getStackTrace().toString());
        }
        Utils.addLogsInFile(context, getClass(), "HomeActivity - > getserviceproviderphonenumber ", "Request : " + withoutAccessToken(json_request));
        // Call the API
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_request);
        Call<ServiceProviderResponse> call = ServiceGenerator.createService(ApiService.class).getserviceproviderphonenumber(body);
        call.enqueue(new Callback<ServiceProviderResponse>() {
            @Override
            public void onResponse(Call<ServiceProviderResponse> call, Response<ServiceProviderResponse> response) {
                if (response.isSuccessful()) {
                    ServiceProviderResponse responseBean = response.body();
                    if (responseBean.isStatus()) {
                        AppPreferences.setstatusphonenumberextension(context, responseBean.getPhoneNumberExtension());
                        AppPreferences.setstatusphonenumber(context, responseBean.getPhoneNumber());
                    }
                }
            }

            @Override
            public void onFailure(Call<ServiceProviderResponse> call, Throwable t) {
                Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > getserviceproviderphonenumber - > onFailure method triggered status : " + t.getStackTrace().toString());
            }
        });

    }

    /**
     * Sends the SOS with the coordinates as strings. The request is saved as a persistence record
     * of type "sos" before sending and deleted only when the server returns a true status, so a
     * failed or rejected send stays stored.
     */
    private void callSosApi(String latitude, String longitude, String accuracy_, String speed_, boolean isLocationOn) {
        Utils.addLogsInFile(context, getClass(), "HomeActivity ", " callSosApi() trigged ");
        String json_request = "";
        try {
            JSONObject object = new JSONObject();

            object.put("email", AppPreferences.getEmailId(context));
            object.put("accessToken", AppPreferences.getAccessToken(context));
            object.put("phoneNum", AppPreferences.getMobileNo(context));
            object.put("funType", "sos");
            object.put("isnotify", "true");
            object.put("locType", "GPS");
            object.put("lan", longitude);
            object.put("lat", latitude);
            object.put("accuracy", accuracy_);
            object.put("wifiIds", new JSONArray());
            object.put("cellIds", new JSONArray());
            object.put("speed", speed_);
            object.put("sosType", "alertAndCall");
            object.put("mobileTime", DateUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            object.put("phoneNumberExt", AppPreferences.getCountryCode(context));
            object.put("trackStatus", AppPreferences.getTrackStatus(this));
            // With tracking off this is false whatever the location state; with tracking on it is
            // isLocationOn. For example, captureLocationHandling with location off passes false,
            // and the tracker path passes true.
            object.put("phoneLocationStatus", (!AppPreferences.getTrackStatus(getBaseContext()) ? false : isLocationOn));
            object.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            json_request = object.toString();
            // The record is inserted after the JSON is complete, so it holds the exact string
            // later used to delete it.
            PersistanceRecordUtils.insertPersistanceRecord(context, json_request, "sos");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > callSosApi - > Exception  : " + e.getStackTrace().toString());
        }
        Utils.addLogsInFile(context, getClass(), "HomeActivity - > callSosApi ", "Request : " + withoutAccessToken(json_request));
        // Call the API
        final String localRequest = json_request;
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_request);
        Call<ResponseBean> call = ServiceGenerator.createService(ApiService.class).callSosApi(body);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.isSuccessful()) {
                    ResponseBean responseBean = response.body();
                    if (responseBean.isStatus()) {
                        // Deletion matches on the exact request string captured before the call,
                        // so the stored record and this key are identical.
                        PersistanceRecordUtils.deletePersistanceRecordByRequest(context, localRequest);
                        Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > callSosApi - > onResponse  : " + true);
                    } else {
                        Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > callSosApi - > onResponse  :  " + response.isSuccessful() + "  Error Message :  " + responseBean.getErrorcode());
                        // Shows the server message unless it is empty or equals "Invalid
                        // credentials", compared without regard to case.
                        if (!TextUtils.isEmpty(responseBean.getMessage()) && !"Invalid credentials".equalsIgnoreCase(responseBean.getMessage())) {
                            Toast.makeText(context, responseBean.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // When the error code equals this value, compared without regard to case,
                        // the user is logged out through Utils.logout.
                        if (!TextUtils.isEmpty(responseBean.getErrorcode()) && "Err_0004".equalsIgnoreCase(responseBean.getErrorcode())) {
                            Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > callSosApi - > onResponse  :  " + response.isSuccessful() + "  Error Code :  " + responseBean.getErrorcode());
                            Utils.logout(context);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Utils.addLogsInFile(context, getClass(), this.getClass().getSimpleName(), "HomeActivity - > callSosApi - > onFailure method triggered status : " + t.getStackTrace().toString());
            }
        });

    }

    /**
     * Exits only on a second press within three seconds. For presses at 10000 ms and 11500 ms, the
     * first shows the toast and stores 10000; the second sees a gap of 1500 and finishes. A second
     * press at 14000 would see 4000 and only show the toast again.
     */
    @Override
    public void onBackPressed() {
        Toast mToast = Toast.makeText(this, R.string.press_once_again_to_exit, Toast.LENGTH_SHORT);
        long currentTime = System.currentTimeMillis();
        long exitTime = currentTime - last_pressed;
        if (exitTime > 3 * 1000) {
            mToast.show();
            last_pressed = currentTime;
        } else {
            mToast.cancel();
            super.onBackPressed();
        }
    }


    /**
     * On API 23 and later, requests any missing location permissions, or runs checklocationSetting
     * when both are held. Below API 23 it does nothing.
     */
    private void checkgpsEnable() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getGpsPermission(HomeActivity.this, root_layout)) {
                checklocationSetting();
            }
        }
    }

    /**
     * Method - make call to get the location permission. Call the method if
     * permission is not granted or else send back true/false.
     *
     * @param mContext
     * @param view
     * @return true if the location permissions are already granted
     */
    protected boolean getGpsPermission(final Context mContext, View view) {
        // Check if we have location permission
        int coarsePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Returns true only when both coarse and fine location are granted. Otherwise it requests
        // the missing ones and returns false, and onRequestPermissionsResult continues from there.
        int finePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<>();
        if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (finePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        String[] requestPermissions = null;
        // An empty list leaves requestPermissions null, which is the path that returns true.
        if (!permissions.isEmpty()) {
            requestPermissions = permissions
                    .toArray(new String[permissions.size()]);
        }
        if (requestPermissions != null && requestPermissions.length > 0) {
            requestGpsPermission(requestPermissions, mContext, view);
            return false;
        } else
            return true;
    }

    /**
     * Method - ask for permission to access the location. If required, explain
     * the reason and after that ask for the permission again.
     *
     * @param requestPermissions list of permissions
     * @param mContext           context
     * @param view               view to show snackbar
     */
    protected void requestGpsPermission(final String requestPermissions[],
                                        final Context mContext, View view) {

        // mContext must be an Activity. Both paths request with REQUEST_PERMISSIONS, so
        // onRequestPermissionsResult handles the answer. When a rationale is due, the indefinite
        // snackbar waits for OK before asking.
        Activity activity = ((Activity) mContext);
        // If permission is denied before, then explain to grant permission
        if (PermissionUtil
                .shouldShowRequestPermissionRationale(activity, requestPermissions)) {
            Snackbar.make(view, R.string.apply_for_permissions, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity) mContext,
                                    requestPermissions, REQUEST_PERMISSIONS);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(activity, requestPermissions,
                    REQUEST_PERMISSIONS);
        }
    }

    /**
     * Handles only REQUEST_PERMISSIONS. The CALL_PHONE request uses code 1 and falls through the
     * switch with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Received the permission results.
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    // All the permissions are granted, continue with the location settings check.
                    checklocationSetting();
                } else {
                    // Check for permission
                    boolean permissionError = false;
                    // Each granted entry calls checklocationSetting again. For example, coarse
                    // granted and fine denied gives one settings check plus the retry snackbar,
                    // whose OK runs checkgpsEnable again.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // Permission granted, just call again the method to
                            // continue the process.
                            checklocationSetting();
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            permissionError = true;
                        }
                    }
                    if (permissionError) {
                        Snackbar
                                .make(root_layout,
                                        R.string.permissions_not_granted,
                                        Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.ok,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                checkgpsEnable();
                                            }
                                        }).show();
                    }
                }
                break;
        }
    }


    /**
     * Also makes sure a tracker exists for a later SOS. The order matters:
     * buildLocationSettingsRequest reads mLocationRequest, and checkLocationSettings reads
     * mLocationSettingsRequest.
     */
    private void checklocationSetting() {
        if (locationTracker == null) {
            locationTracker = new LocationTracker(HomeActivity.this);
        }
        createLocationRequest();

        buildLocationSettingsRequest();
        checkLocationSettings();
    }


    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        // Replaces any earlier request. The intervals come from Constant, and low-power priority
        // trades accuracy for battery.
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates.
        mLocationRequest.setInterval(Constant.UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates.
        mLocationRequest.setFastestInterval(Constant.FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest
                .setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // setAlwaysShow(true) marks location as required for the resolution dialog that onResult
        // may show.
        builder.addLocationRequest(mLocationRequest).setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        // Runs asynchronously; the result arrives in this activity's onResult.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * A resolution-required status opens the system dialog, and its answer comes back in
     * onActivityResult under REQUEST_CHECK_SETTINGS. Success goes straight to
     * startLocationUpdates, and any other code is ignored.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by
                // showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(HomeActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                    Log.i(getClass().getSimpleName(), "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(getClass().getSimpleName(), "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                startLocationUpdates();
                break;
        }

    }

    /**
     * Requests location updates from the FusedLocationApi, or sends the SOS
     * and places the call while the SOS button is held down.
     */

    protected void startLocationUpdates() {
        // When the button is not held, it subscribes to fused updates if coarse permission is
        // granted. When it is held, it refreshes the position from the tracker, sends the SOS with
        // isLocationOn true, and then dials.
        Utils.addLogsInFile(context, getClass(), "HomeActivity ", " startLocationUpdates method triggered ");
        if (!isDown) {
            if (mLocationRequest == null) {
                createLocationRequest();
            }
            // The final argument to {@code requestLocationUpdates()} is a
            // LocationListener.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mLocationRequest != null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {

                        @Override
                        public void onResult(Status status) {
                            // Set for any status, including a failed one.
                            mRequestingLocationUpdates = true;
                        }

                    });
                }
            }
        } else if (isDown) {
            // These lines log the coordinates held before getLocationFromLocationTrackerClass
            // refreshes them, so they show the previous values.
            Utils.addLogsInFile(context, getClass(), "HomeActivity ", " onLocationChanged() method trigged ");
            Utils.addLogsInFile(context, getClass(), "HomeActivity ", " onLocationChanged() Latitude : " + latitude + " longitude : " + longitude);
            if (locationTracker == null) {
                locationTracker = new LocationTracker(HomeActivity.this);
            }
            getLocationFromLocationTrackerClass();
            // The SOS request is queued before the dial. callOnSosNumber may instead request
            // CALL_PHONE and return, but the SOS has already gone out.
            callSosApi(String.valueOf(latitude), String.valueOf(longitude), accuracy_, speed_, true);
            callOnSosNumber();
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        // The flag is cleared in the callback, after the removal result arrives.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                googleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Connecting is asynchronous; onConnected runs once it completes.
        googleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean trackStatus = AppPreferences.getTrackStatus(HomeActivity.this);
        trackSwitch.setChecked(trackStatus);
        // Within {@code onPause()}, we pause location updates, but leave the
        // connection to GoogleApiClient intact.  Here, we resume receiving
        // location updates if the user has requested them.
        if (googleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }

        if (isDown) {
            countDonwTimerButtonBg = null;
            setPressBG();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop location updates, but don't disconnect the GoogleApiClient object.
        if (googleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause runs before onStop, so removal of updates has already been requested before this
        // disconnect.
        googleApiClient.disconnect();

    }

    @Override
    protected void onDestroy() {
        // Unregisters the call listener left registered by the last SOS dial, if there is one.
        if (callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Seeds mCurrentLocation once from the last known fix when coarse permission is held. latitude
     * and longitude are not touched here.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mCurrentLocation == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * These strings are sent as-is in the SOS "accuracy" and "speed" fields, and stay "0.0" until
     * a fix arrives.
     */
    private String accuracy_ = "0.0";
    private String speed_ = "0.0";


    /**
     * Copies each fused update into the shared fields. A null location leaves the previous values
     * in place.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        if (mCurrentLocation != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            accuracy_ = String.valueOf(location.getAccuracy());
            speed_ = String.valueOf(location.getSpeed());
        }
    }

    TelephonyManager telephonyManager;
    /**
     * Registers the call-state listener before dialing, so the OFFHOOK of this call is seen.
     * Without CALL_PHONE it requests the permission and returns without dialing. When no number is
     * stored, getMobileNumber returns "" and the URI is just "tel:".
     */
    private void callOnSosNumber() {
        callStateListener();
        Utils.addLogsInFile(context, getClass(), "HomeActivity ", " callOnSosNumber() triggered");
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + getMobileNumber()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            Log.v("checkSelfPermission", "FALSE");
            isPermissionGranted();
            return;
        } else {
            startActivity(intent);
            Utils.addLogsInFile(context, getClass(), "HomeActivity ", " callOnSosNumber() - > Call initiated ");
        }
    }

    /**
     * On API 23 and later, returns whether CALL_PHONE is held and requests it under code 1 when it
     * is not. Below 23 it always returns true. The result for code 1 is not handled by
     * onRequestPermissionsResult.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    /**
     * Joins the stored extension and number. Extension "44" and number "12345" give "+4412345". A
     * number alone has no "+", an extension alone gives "+44", and neither gives "".
     */
    private String getMobileNumber() {
        String sos_number = "";
        if (!TextUtils.isEmpty(AppPreferences.getstatusphonenumberextension(context)))
            sos_number = "+" + AppPreferences.getstatusphonenumberextension(context);
        if (!TextUtils.isEmpty(AppPreferences.getstatusphonenumber(context)))
            sos_number += AppPreferences.getstatusphonenumber(context);
        return sos_number;
    }

    /**
     * Api to call logout
     */
    private void callLogoutApi() {
        // Stores the progress dialog in mProgressDialog, the same field callGetGeoFenceData uses,
        // so the callbacks cancel whatever dialog the field holds when they run. Both success and
        // failure log out locally and dismiss the confirmation dialog.
        mProgressDialog = Utils.showProgressDialog(context);
        String json_request = "";
        try {
            JSONObject object = new JSONObject();
            object.put("email", AppPreferences.getEmailId(context));
            object.put("accessToken", AppPreferences.getAccessToken(context));

            object.put("phoneNum", AppPreferences.getMobileNo(context));
            object.put("logoutTime", DateUtils.getCurrentDateTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));
            object.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            json_request = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.addLogsInFile(context, getClass(), "HomeActivity - > callLogoutApi ", "Request : " + withoutAccessToken(json_request));
        // Call the API
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_request);
        Call<ResponseBean> call = ServiceGenerator.createService(ApiService.class).callLogout(body);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                Utils.cancelProgressDialog(mProgressDialog);
                if (response.isSuccessful()) {
                    // Uses the same message filter as the SOS response: the message must be
                    // non-empty and not "Invalid credentials".
                    if (!TextUtils.isEmpty(response.body().getMessage()) && !"Invalid credentials".equalsIgnoreCase(response.body().getMessage())) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // Runs whatever the status, so the local session ends even when the server rejects
                // the logout.
                Utils.logout(context);
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Utils.cancelProgressDialog(mProgressDialog);
                Utils.logout(context);
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CHECK_SETTINGS with RESULT_OK starts updates, and a cancelled dialog does
        // nothing. A result under REQUEST_PERMISSIONS runs the settings check again.
        switch (requestCode) {
            // The user turned location on from the settings dialog.
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    startLocationUpdates();
                }
                break;
            case REQUEST_PERMISSIONS:
                checklocationSetting();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Every id, matched or not, is also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent settingsintent = new Intent(context, SettingActivity.class);
            startActivity(settingsintent);
        } else if (id == R.id.action_customer_support) {
            Intent customerSupportIntent = new Intent(context, CustomerSupportActivity.class);
            startActivity(customerSupportIntent);
        } else if (id == R.id.action_emergency_contact) {
            Intent emergencyContactIntent = new Intent(context, EmergencyContactActivity.class);
            startActivity(emergencyContactIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the system location mode through getLocationMode, where an unset value defaults to
     * LOCATION_MODE_OFF and so counts as disabled.
     */
    public boolean isLocationEnabled(Context context) {
        return getLocationMode(context) != Settings.Secure.LOCATION_MODE_OFF;
    }

    private static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    /**
     * Returns the request json without its access token, for logging.
     */
    private static String withoutAccessToken(String json_request) {
        // Removes both the "accessToken" and "accesstoken" keys before logging. For example,
        // {"email":"a","accessToken":"t"} becomes {"email":"a"}. Input that does not parse,
        // including an empty request, yields "".
        try {
            JSONObject object = new JSONObject(json_request);
            object.remove("accessToken");
            object.remove("accesstoken");
            return object.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * A fresh listener is registered for every SOS call. OFFHOOK turns the speaker on after 1 s.
     * IDLE restores the audio and unregisters, but only once isInCall is true. If IDLE arrives
     * before the 1 s timer sets isInCall, the listener stays registered until the next SOS call
     * replaces it or the screen is destroyed.
     */
    private void callStateListener() {
        // Unregisters the previous listener first, so at most one listener from this method is
        // registered at a time.
        if (callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    speakerOn();
                }
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (isInCall) {
                        isInCall = false;
                        if (telephonyManager != null) {
                            // This reads the callStateListener field rather than this instance, so
                            // it unregisters whichever listener the field holds when IDLE arrives.
                            telephonyManager.listen(callStateListener, LISTEN_NONE);
                        }
                        // Returns audio to normal mode with the speaker off, undoing what
                        // speakerOn set.
                        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
            }
        };
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    private void speakerOn() {
        // Waits one second after the call goes off hook, then sets isInCall and switches audio to
        // in-call mode with the speaker on. Every OFFHOOK event starts its own timer.
        CountDownTimer count = new CountDownTimer(1000, 500) {
            public void onTick(long millisUntilFinished) {
                Log.e("HomeActivity ", "speakerOn" + millisUntilFinished);
            }

            public void onFinish() {
                Log.e("HomeActivity", "speakerOn Timer finished");
                isInCall = true;
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
            }
        };
        count.start();
    }


    /**
     * Fetches the geofence list with a Gson-built request. Here the role id is parsed from the
     * Constant string to an int, while the JSONObject requests send it unparsed. A successful
     * response is stored in the static field even when it is empty or null, but BackgroundService
     * is stopped and started again only for a non-empty list.
     */
    private void callGetGeoFenceData() {
        mProgressDialog = Utils.showProgressDialog(context);
        GeoFenceRequest geoFenceRequest = new GeoFenceRequest();
        geoFenceRequest.setAccessToken(AppPreferences.getAccessToken(HomeActivity.this));
        geoFenceRequest.setEmail(AppPreferences.getEmailId(HomeActivity.this));
        geoFenceRequest.setPhoneNum(AppPreferences.getMobileNo(HomeActivity.this));
        geoFenceRequest.setRoleId(Integer.parseInt(Constant.ROLE_ID_FOR_TRACK_APP));

        Gson gson = new Gson();
        final String json_request = gson.toJson(geoFenceRequest);
        Log.e(getClass().getSimpleName(), "callGetGeoFenceData  Request : " + withoutAccessToken(json_request));
        // Call the API
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_request);
        Call<GeoFenceListDataBean> call = ServiceGenerator.createService(ApiService.class).callGetGeoFenceData(body);
        call.enqueue(new Callback<GeoFenceListDataBean>() {
            @Override
            public void onResponse(Call<GeoFenceListDataBean> call, Response<GeoFenceListDataBean> response) {
                Utils.cancelProgressDialog(mProgressDialog);
                Log.e(getClass().getSimpleName(), "callGetGeoFenceData  Request : response");
                if (response.isSuccessful()) {
                    geoFenceListDataBean = response.body();
                    if (geoFenceListDataBean != null && geoFenceListDataBean.getGeoFenceData() != null && geoFenceListDataBean.getGeoFenceData().size() > 0) {
                        Intent geofence = new Intent(HomeActivity.this, BackgroundService.class);
                        stopService(geofence);
                        startService(geofence);
                    }
                }
            }

            @Override
            public void onFailure(Call<GeoFenceListDataBean> call, Throwable t) {
                // A failure only cancels the dialog; the static field keeps its previous value.
                Utils.cancelProgressDialog(mProgressDialog);
                Log.e(getClass().getSimpleName(), "callGetGeoFenceData  Request : ");
            }
        });
    }
}
