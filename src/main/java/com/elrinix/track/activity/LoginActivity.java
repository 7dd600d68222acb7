/*
 * Signs a user in with email, password and phone number, then sends them to the home screen, to
 * the mobile-number screen, or to a forced password reset. On creation it stops three background
 * services on a worker thread, then chooses a route from saved preferences before showing the
 * form. The login call and the reset call are sent as JSON through Retrofit, and their callbacks
 * write the results to AppPreferences, which later launches and later screens read. The
 * `mProgressDialog` and `dialog` fields are shared between the login path and the reset path.
 */
package com.elrinix.track.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrinix.track.R;
import com.elrinix.track.bean.LoginRequestResponse;
import com.elrinix.track.bean.OtpVerificationResponse;
import com.elrinix.track.bean.UpdatePasswordRequest;
import com.elrinix.track.bean.UpdatePasswordResponseBean;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.service.BackGroundSendInforamtionService;
import com.elrinix.track.service.BackgroundService;
import com.elrinix.track.service.GpsService;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.TelephonyHelpher;
import com.elrinix.track.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = null;
    private TextInputEditText et_password;
    private EditText et_mobile_no;
    private TextInputEditText et_email_address;
    private Button btn_login;
    private TextView tv_forget;
    /**
     * One progress dialog slot is shared by the login and reset requests; each success and failure
     * callback cancels whichever dialog was stored last.
     */
    private Dialog mProgressDialog = null;
    /**
     * Holds the reset-password dialog from systemGeneratedPasswordFlow so the reset success
     * callback can dismiss it and clear the field.
     */
    private Dialog dialog = null;
    /**
     * Filled by setBaseUrl during onCreate and sent as-is with each login request.
     */
    private String fireBaseId = "";
    private CheckBox cb_buildtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        et_password = findViewById(R.id.et_password);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        et_email_address = findViewById(R.id.et_email_address);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_forget = findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);
        cb_buildtype = findViewById(R.id.cb_buildtype);
        // Services are stopped before routing so that none keep running from an earlier session
        // while the user is on the login screen.
        new StopServiceTask().execute();
        // Route priority: a pending system-generated password wins over a finished OTP check. Only
        // when neither flag is set and an email is still saved does the stale session get logged
        // out.
        if (AppPreferences.getUserUseSystemGeneratedPass(context)) {
            systemGeneratedPasswordFlow();
        } else {
            if (AppPreferences.getOtpVerificationDone(context)) {
                startActivity(new Intent(context, HomeActivity.class));
                // finish() only schedules the close, so the code below still runs and wires up the
                // views before the activity goes away.
                finish();
            } else {
                if (!TextUtils.isEmpty(AppPreferences.getEmailId(context))) {
                    Utils.logout(LoginActivity.this);
                }
            }
        }
        setBaseUrl();
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's Done action or a hardware Enter key-down goes through the
                // same validation as a tap, because it calls performClick on the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    btn_login.performClick();
                    return true;
                }
                return false;
            }
        });
        cb_buildtype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box stores build type "2" and an unchecked box stores "1". Then
                // setBaseUrl runs again, which refreshes the token and hides the checkbox.
                if (isChecked) {
                    AppPreferences.setBuildType(context, "2");
                } else {
                    AppPreferences.setBuildType(context, "1");
                }
                setBaseUrl();
            }
        });

    }

    /**
     * Reads the current Firebase instance token into fireBaseId and hides the build-type checkbox.
     * It runs on each onCreate and on each checkbox change.
     */
    private void setBaseUrl() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
        fireBaseId = instanceId.getToken();
        cb_buildtype.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order and stop at the first failure: blank email, badly formed
        // email, blank password, then no network. Only one toast shows per tap, and no request is
        // sent until all four pass.
        if (view.getId() == R.id.btn_login) {
            if (TextUtils.isEmpty(et_email_address.getText().toString().trim())) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.blank_email_id_error_msg), Toast.LENGTH_LONG).show();
            } else if (!Utils.isValidEmail(et_email_address.getText().toString().trim())) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_error_msg), Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.blank_passsword_validation_msg), Toast.LENGTH_LONG).show();
            } else {
                if (!Utils.isNetWorkAvailable(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG).show();
                } else {
                    mProgressDialog = Utils.showProgressDialog(context);
                    LoginRequestResponse loginRequestResponse = new LoginRequestResponse();
                    loginRequestResponse.setPhoneNum(et_mobile_no.getText().toString().trim());
                    loginRequestResponse.setEmail(et_email_address.getText().toString().trim());
                    loginRequestResponse.setPassword(et_password.getText().toString().trim());
                    // The role ID, device IMEI, Firebase token and app name are sent along with
                    // what the user typed.
                    loginRequestResponse.setRoleID(Constant.ROLE_ID_FOR_TRACK_APP);
                    loginRequestResponse.setImei(TelephonyHelpher.getIMEINumber(context));
                    loginRequestResponse.setFireBaseId(fireBaseId);
                    loginRequestResponse.setAppName(getString(R.string.app_name));
                    Gson gson = new Gson();
                    String json = gson.toJson(loginRequestResponse);
                    // The request is serialized by hand with Gson and posted as a raw UTF-8 JSON
                    // body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                    ApiService service = ServiceGenerator.createService(ApiService.class);
                    Call<LoginRequestResponse> loginResponseCall = service.loginUser(body);
                    loginResponseCall.enqueue(new Callback<LoginRequestResponse>() {
                        @Override
                        public void onResponse(Call<LoginRequestResponse> call, Response<LoginRequestResponse> response) {
                            // The dialog is cancelled before the body is inspected, so it closes
                            // even when the HTTP status is not a success.
                            Utils.cancelProgressDialog(mProgressDialog);
                            if (response.isSuccessful()) {
                                LoginRequestResponse loginResponseBean = response.body();
                                // The server message is shown whether the status is true or false.
                                // A false status shows only this toast and leaves the user on the
                                // form.
                                if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    Toast.makeText(LoginActivity.this, loginResponseBean.getMessage(), Toast.LENGTH_LONG).show();
                                }
                                if (loginResponseBean.isStatus()) {
                                    final String accessToken = loginResponseBean.getAccessToken();
                                    // The access token and the typed credentials are saved only
                                    // after the server reports success. callResetPasswordApi later
                                    // reads the saved email and token.
                                    AppPreferences.setAccessToken(context, accessToken);
                                    AppPreferences.setEmailId(context, et_email_address.getText().toString().trim());
                                    AppPreferences.setMobileNo(context, et_mobile_no.getText().toString().trim());
                                    AppPreferences.setPASSWORD(context, et_password.getText().toString().trim());
                                    // The calling-code list is saved as a JSON string only when it
                                    // is non-empty. A null or empty list leaves any earlier saved
                                    // value in place.
                                    if (loginResponseBean.getCallingCodeList() != null && loginResponseBean.getCallingCodeList().size() > 0) {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(loginResponseBean.getCallingCodeList());
                                        Log.e("extensionJson", json);
                                        AppPreferences.setExtensionJson(context, json);
                                    }

                                    // A server flag for a system-generated password takes
                                    // priority. The flag is saved so the reset dialog reappears on
                                    // the next launch until the reset succeeds.
                                    if (loginResponseBean.isSystemGeneratePass()) {
                                        AppPreferences.setUserUseSystemGeneratedPass(context, true);
                                        systemGeneratedPasswordFlow();
                                    } else {
                                        // Only OTP status IDs 2 and 3 go straight to HomeActivity.
                                        // Any other value, for example 1 or 0, goes to
                                        // EnterMobileNumberActivity instead.
                                        if (loginResponseBean.getOtpStatusId() == 2 || loginResponseBean.getOtpStatusId() == 3) {
                                            // This overwrites the phone number saved a few lines
                                            // above with the number the server returns.
                                            AppPreferences.setMobileNo(context, loginResponseBean.getPhoneNumer());
                                            AppPreferences.setCountryCode(context, loginResponseBean.getPhoneExtn());
                                            AppPreferences.setOtpVerificationDone(context, true);
                                            AppPreferences.setDocumentId(context, loginResponseBean.getFireStoreId());
                                            AppPreferences.setUserProfile(context, loginResponseBean.getUserprofile());
                                            // The dealer ID is saved as a string by joining it to
                                            // an empty string. This calls getUserprofile()
                                            // directly, so a null profile would throw here.
                                            AppPreferences.setDealerId(context, "" + loginResponseBean.getUserprofile().getDealerId());
                                            AppPreferences.setEjabberedPwd(context, loginResponseBean.getEjabberedPwd());
                                            // Builds an OtpVerificationResponse from the login
                                            // fields, so HomeActivity receives the same JSON shape
                                            // it would get after an OTP check.
                                            OtpVerificationResponse otpVerificationResponse = new OtpVerificationResponse();
                                            otpVerificationResponse.setEjabberedPwd(loginResponseBean.getEjabberedPwd());
                                            otpVerificationResponse.setGeoFenceStatus(loginResponseBean.isGeoFenceStatus());
                                            otpVerificationResponse.setGeofencedata(loginResponseBean.getGeofencedata());
                                            otpVerificationResponse.setFireStoreId(loginResponseBean.getFireStoreId());
                                            otpVerificationResponse.setErrorcode(loginResponseBean.getErrorcode());
                                            otpVerificationResponse.setMessage(loginResponseBean.getMessage());
                                            otpVerificationResponse.setStatus(loginResponseBean.isStatus());
                                            otpVerificationResponse.setLower_distance_threshold(loginResponseBean.getLower_distance_threshold());
                                            otpVerificationResponse.setUpper_distance_threshold(loginResponseBean.getUpper_distance_threshold());
                                            otpVerificationResponse.setUserprofile(loginResponseBean.getUserprofile());
                                            // A threshold is saved only when it is non-empty and
                                            // parses as a float. For example, "12.5" stores 12.5f,
                                            // while "abc" returns -1f and leaves the old
                                            // preference unchanged.
                                            String upper_distance_threshold = loginResponseBean.getUpper_distance_threshold();
                                            if (!TextUtils.isEmpty(upper_distance_threshold)) {
                                                float upperDistanceLimit = convertIntoFloat(upper_distance_threshold);
                                                if (upperDistanceLimit != -1f) {
                                                    AppPreferences.setUpperDistanceLimit(context, upperDistanceLimit);
                                                }
                                            }
                                            String lower_distance_threshold = loginResponseBean.getLower_distance_threshold();
                                            if (!TextUtils.isEmpty(lower_distance_threshold)) {
                                                float lowerDistanceLimit = convertIntoFloat(lower_distance_threshold);
                                                if (lowerDistanceLimit != -1f) {
                                                    AppPreferences.setLowerDistanceLimit(context, lowerDistanceLimit);
                                                }
                                            }
                                            Gson gson1 = new Gson();
                                            String json1 = gson1.toJson(otpVerificationResponse);
                                            // The combined response is handed to HomeActivity as
                                            // JSON under the "otpResponse" key.
                                            callHomeActivity(json1);
                                        } else {
                                            // Marks that the user has just signed in before moving
                                            // to the mobile-number screen.
                                            AppPreferences.setIsUserLoginNow(context, true);
                                            launchEnterMobileNoActivity();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginRequestResponse> call, Throwable t) {
                            // A network or parse failure only shows a short toast. No preferences
                            // are changed, and the form stays open for another try.
                            Utils.cancelProgressDialog(mProgressDialog);
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_response_come_from_server), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else if (view.getId() == R.id.tv_forget) {
            launchAlertDialog();
        }

    }

    /**
     * Parses a threshold string into a float and uses -1f as the failure marker. Because callers
     * skip -1f, a real threshold of exactly "-1" is handled the same as an unparsable one.
     */
    private float convertIntoFloat(String data) {
        float value = 0f;
        try {
            value = Float.parseFloat(data);
        } catch (Exception e) {
            Log.e("", "");
            value = -1f;
        }
        return value;
    }

    private void callHomeActivity(String jsonValue) {
        Intent homeActivity = new Intent(context, HomeActivity.class);
        // The extra is added only for non-empty JSON, so HomeActivity may get no "otpResponse" at
        // all.
        if (!TextUtils.isEmpty(jsonValue)) {
            Bundle bundle = new Bundle();
            bundle.putString("otpResponse", jsonValue);
            homeActivity.putExtras(bundle);
        }
        startActivity(homeActivity);
        // Finishing here removes the login screen from the back stack.
        finish();
    }

    /**
     * Shows the reset dialog, keeps it in the `dialog` field, and wires its confirm button. The
     * checks are: new password non-empty, confirmation non-empty, both equal after trimming, then
     * network available.
     */
    private void systemGeneratedPasswordFlow() {
        dialog = Utils.showResetPasswordDialog(context);
        dialog.show();
        TextInputEditText et_newPassword = dialog.findViewById(R.id.et_new_password);
        // The field with id et_current_password serves as the confirmation entry, and its text is
        // compared with the new password.
        TextInputEditText et_confirm_Password = dialog.findViewById(R.id.et_current_password);
        Button btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_newPassword.getText().toString().trim())) {
                    Toast.makeText(context, getResources().getString(R.string.new_password), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(et_confirm_Password.getText().toString().trim())) {
                    Toast.makeText(context, getResources().getString(R.string.confirm_password), Toast.LENGTH_LONG).show();
                } else if (!et_newPassword.getText().toString().trim().equals(et_confirm_Password.getText().toString().trim())) {
                    Toast.makeText(context, getResources().getString(R.string.both_password_not_match), Toast.LENGTH_LONG).show();
                } else {
                    if (!Utils.isNetWorkAvailable(context)) {
                        Toast.makeText(context, getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG).show();
                    } else {
                        // Only the trimmed new password is sent. The dialog stays open until the
                        // request reports success.
                        callResetPasswordApi(et_newPassword.getText().toString().trim());
                    }
                }
            }
        });
    }

    /**
     * Sends the new password with the email and access token saved by the last successful login,
     * then posts it as raw JSON, the same way the login request does.
     */
    private void callResetPasswordApi(final String newPassword) {
        mProgressDialog = Utils.showProgressDialog(context);
        UpdatePasswordRequest updatePasswordRequest = new UpdatePasswordRequest();
        updatePasswordRequest.setEmail(AppPreferences.getEmailId(context));
        updatePasswordRequest.setPassword(newPassword);
        updatePasswordRequest.setAccessToken(AppPreferences.getAccessToken(context));
        updatePasswordRequest.setRoleID(Constant.ROLE_ID_FOR_TRACK_APP);
        Gson gson = new Gson();
        String json = gson.toJson(updatePasswordRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiService service = ServiceGenerator.createService(ApiService.class);
        Call<UpdatePasswordResponseBean> updatePasswordResponseCall = service.callUpdatePassword(body);
        updatePasswordResponseCall.enqueue(new Callback<UpdatePasswordResponseBean>() {
            @Override
            public void onResponse(Call<UpdatePasswordResponseBean> call, Response<UpdatePasswordResponseBean> response) {
                // As with login, the progress dialog is cancelled before the body is inspected.
                Utils.cancelProgressDialog(mProgressDialog);
                if (response.isSuccessful()) {
                    UpdatePasswordResponseBean updatePasswordResponseBean = response.body();
                    if (!TextUtils.isEmpty(response.body().getMessage())) {
                        Toast.makeText(LoginActivity.this, updatePasswordResponseBean.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // On a true status the system-password flag is cleared, so the next launch no
                    // longer forces the reset, and the new password replaces the saved one. On a
                    // false status the dialog stays open so the user can retry.
                    if (updatePasswordResponseBean.isStatus()) {
                        AppPreferences.setUserUseSystemGeneratedPass(context, false);
                        AppPreferences.setIsUserLoginNow(context, true);
                        AppPreferences.setPASSWORD(context, newPassword);
                        launchEnterMobileNoActivity();
                        // The dialog is dismissed after the next activity is started. Clearing the
                        // field prevents a later dismiss of the same dialog.
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdatePasswordResponseBean> call, Throwable t) {
                Utils.cancelProgressDialog(mProgressDialog);
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_response_come_from_server), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void launchAlertDialog() {
        // This local dialog shadows the `dialog` field, so the reset dialog reference is left
        // alone. Its OK button only closes it.
        final Dialog dialog = Utils.showAlertDialog(context);
        dialog.show();
        Button buttonOk = dialog.findViewById(R.id.btnYes);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void launchEnterMobileNoActivity() {
        startActivity(new Intent(context, EnterMobileNumberActivity.class));
        // Finishing means Back from the mobile-number screen does not return to login.
        finish();
    }

    /**
     * Stops the services off the main thread. Any exception is logged as a warning, so startup
     * continues even if stopping fails.
     */
    private class StopServiceTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                stopAlreadyRunningServices();
            } catch (Exception e) {
                Log.w("app", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Sends a stop request for each of the three services. Stopping a service that is not running
     * has no effect.
     */
    private void stopAlreadyRunningServices() {
        stopService(new Intent(context, BackgroundService.class));
        stopService(new Intent(context, BackGroundSendInforamtionService.class));
        stopService(new Intent(context, GpsService.class));
    }

}
