/*
 * Lets the user enter the one-time code received by SMS and exchanges it with the server for the
 * account profile. onCreate wires the two buttons and the PinView, and on Android M and later asks
 * for the phone-state and call permissions. Typing the sixth digit triggers the verify button's
 * click. onClick builds a JSON request from saved preferences, device details and the typed code
 * and sends it through Retrofit. On a successful status it stores the returned profile and
 * distance limits in AppPreferences, then hands the response to HomeActivity and finishes; the
 * resend button posts a new SMS request instead, and both requests close mProgressDialog in each
 * of their callbacks.
 */
package com.elrinix.track.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.elrinix.track.R;
import com.elrinix.track.bean.OtpVerificaitonRequest;
import com.elrinix.track.bean.OtpVerificationResponse;
import com.elrinix.track.bean.SendSmsRequestResponse;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.PermissionUtil;
import com.elrinix.track.utils.TelephonyHelpher;
import com.elrinix.track.utils.Utils;
import com.chaos.view.PinView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyOtpActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Set to this activity in onCreate; the network callbacks use it for toasts and
	 * AppPreferences.
	 */
	private Context context;
	private EditText et_otp_code;
	private Button btn_verify_code, btn_resend_verify_code;

	/**
	 * Reassigned by each verify or resend request and closed through this field in that request's
	 * callbacks.
	 */
	private Dialog mProgressDialog;

	private PinView pinView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_otp);

		context = this;

		// et_otp_code is only used as the anchor view for the permission Snackbar; the code itself
		// is always read from pinView.
		et_otp_code = findViewById(R.id.et_otp_code);

		btn_verify_code = findViewById(R.id.btn_verify_code);
		btn_verify_code.setOnClickListener(this);

		btn_resend_verify_code = findViewById(R.id.btn_resend_verify_code);
		btn_resend_verify_code.setOnClickListener(this);

		pinView = findViewById(R.id.otp_pinView);

		// Runtime permissions exist only from Android M; below it they are granted at install, so
		// no request is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			getReadPhoneStatePermission(this, et_otp_code);
		}

		// submit automatically once all six digits are entered
		pinView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// performClick routes through onClick, so the auto-submit passes the same
				// blank-code and network checks as a tap.
				if (s.toString().length() == 6){
					btn_verify_code.performClick();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Collects whichever of READ_PHONE_STATE and CALL_PHONE are not yet granted and requests only
	 * those. Returns true when both are already granted and false when a request was started;
	 * onCreate does not use the result.
	 */
	protected boolean getReadPhoneStatePermission(Context context, View parent_view)
	{
		int permission_read_phone_state = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
		int permission_call_phone = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);

		String[] permissions = null;
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (permission_read_phone_state != PackageManager.PERMISSION_GRANTED)
		{
			listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
		}
		if (permission_call_phone != PackageManager.PERMISSION_GRANTED)
		{
			listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
		}
		if (!listPermissionsNeeded.isEmpty())
		{
			permissions = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
		}

		if (permissions != null && permissions.length > 0)
		{
			requestReadPhoneStatePermission(permissions, context, parent_view);
			return false;
		}
		return true;
	}

	/**
	 * When the helper says a rationale is due, an indefinite Snackbar on parent_view explains the
	 * need and the request runs only after OK is tapped; otherwise it runs at once. The casts
	 * require context to be an Activity.
	 */
	protected void requestReadPhoneStatePermission(final String[] permission, final Context context, View parent_view)
	{
		if (PermissionUtil.shouldShowRequestPermissionRationale((Activity) context, permission))
		{
			Snackbar.make(parent_view, R.string.apply_for_permissions,
					Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The request code must match the code checked in onRequestPermissionsResult.
					ActivityCompat.requestPermissions((Activity) context, permission, Constant.REQUEST_READ_PHONE_STATE_PERMISSION);
				}
			}).show();
		} else
		{
			ActivityCompat.requestPermissions((Activity) context, permission, Constant.REQUEST_READ_PHONE_STATE_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == Constant.REQUEST_READ_PHONE_STATE_PERMISSION)
		{
			// The boolean result is not used, so verification works the same whether or not the
			// permissions were granted.
			PermissionUtil.verifyPermissions(grantResults);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_verify_code)
		{
			// Trimmed, so a code of only spaces counts as empty and shows the blank-code toast.
			final String text = pinView.getText().toString().trim();
			boolean isEmpty = TextUtils.isEmpty(text);

			OtpVerificaitonRequest otpVerificaitonRequest;


			if (isEmpty) {
				Toast.makeText(context, getResources().getString(R.string.blank_otp_code_error_msg), Toast.LENGTH_LONG).show();
			} else {

				// When offline, no progress dialog or request is created; only a toast is shown.
				if (Utils.isNetWorkAvailable(context)) {

					mProgressDialog = Utils.showProgressDialog(context);

					otpVerificaitonRequest = new OtpVerificaitonRequest();
					// Identity fields come from AppPreferences, not from this screen; only the OTP
					// is taken from pinView.
					otpVerificaitonRequest.setPhoneNum(AppPreferences.getMobileNo(context));
					otpVerificaitonRequest.setEmail(AppPreferences.getEmailId(context));
					otpVerificaitonRequest.setAccessToken(AppPreferences.getAccessToken(context));
					otpVerificaitonRequest.setOtp(pinView.getText().toString().trim());
					// getToken can return null before FCM registration completes, and Gson by
					// default leaves null fields out of the JSON.
					otpVerificaitonRequest.setFcmToken(FirebaseInstanceId.getInstance().getToken());
					otpVerificaitonRequest.setModal(TelephonyHelpher.PhoneModel);
					otpVerificaitonRequest.setVersion(TelephonyHelpher.AndroidVersion);
					otpVerificaitonRequest.setRam("N/A");
					otpVerificaitonRequest.setMfg(TelephonyHelpher.PhoneManufacture);
					otpVerificaitonRequest.setImei(TelephonyHelpher.getIMEINumber(context));
					otpVerificaitonRequest.setOs("Android");
					otpVerificaitonRequest.setRoleID(Constant.ROLE_ID_FOR_TRACK_APP);

					Gson gson = new Gson();
					String json = gson.toJson(otpVerificaitonRequest);

					// Sent as a raw JSON body, so the field names on the wire are those Gson
					// derives from OtpVerificaitonRequest.
					RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

					ApiService apiService = ServiceGenerator.createService(ApiService.class);
					Call<OtpVerificationResponse> call = apiService.otpVerification(requestBody);
					call.enqueue(new Callback<OtpVerificationResponse>() {
						@Override
						public void onResponse(Call<OtpVerificationResponse> call, Response<OtpVerificationResponse> response) {
							pinView.setText(""); // clear inputbox when response come from server.
							Utils.cancelProgressDialog(mProgressDialog);
							// A non-2xx reply only clears the pin and closes the dialog; no
							// message is shown.
							if (response.isSuccessful()) {
								OtpVerificationResponse otpResponse = response.body();

								// A false status means the server rejected the code; its message,
								// if any, is shown in the else branch.
								if (otpResponse.isStatus()) {

									// Marking verification done makes splashActivity skip this
									// screen on later launches.
									AppPreferences.setOtpVerificationDone(context, true);
									AppPreferences.setDocumentId(context, otpResponse.getFireStoreId());
									AppPreferences.setUserProfile(context, otpResponse.getUserprofile());
									AppPreferences.setDealerId(context, otpResponse.getUserprofile().getDealerId() + "");
									AppPreferences.setEjabberedPwd(context, otpResponse.getEjabberedPwd());

									String upper_distance_threshold = otpResponse.getUpper_distance_threshold();
									// The initial 0.0f is never stored; a limit is written only
									// when the text is present and parses.
									float upper_distanceLimit = 0.0f;
									if (!TextUtils.isEmpty(upper_distance_threshold)){
										// The value is parsed as a float, so "2.5" is stored as
										// 2.5. Text that cannot be parsed gives -1, and the stored
										// limit is then left unchanged.
										upper_distanceLimit = convertIntoFloat(upper_distance_threshold);
										if (upper_distanceLimit != -1) {
											AppPreferences.setUpperDistanceLimit(context, upper_distanceLimit);
										}
									}

									String lower_distance_threshold = otpResponse.getLower_distance_threshold();
									float lower_distanceLimit = 0.0f;

									// Same rule as the upper limit: empty or unparsable text keeps
									// the stored lower limit.
									if (!TextUtils.isEmpty(lower_distance_threshold)){
										lower_distanceLimit = convertIntoFloat(lower_distance_threshold);

										if (lower_distanceLimit != -1) {
											AppPreferences.setLowerDistanceLimit(context, lower_distanceLimit);
										}
									}

									// The whole response is re-serialized and passed to
									// HomeActivity under the extra key otpResponse.
									String strJSONObject = (new Gson().toJson(otpResponse));
									callHomeActivity(strJSONObject);

								} else {
									// A rejection without a message shows nothing.
									if (!TextUtils.isEmpty(response.body().getMessage())) {
										Toast.makeText(context, otpResponse.getMessage(), Toast.LENGTH_LONG).show();
									}
								}
							}
						}

						@Override
						public void onFailure(Call<OtpVerificationResponse> call, Throwable t) {
							// A network error only closes the dialog; unlike a response, it leaves
							// the typed code in pinView.
							Utils.cancelProgressDialog(mProgressDialog);
						}
					});
				} else {
					Toast.makeText(context, getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG).show();
				}
			}
		} else if (v.getId() == R.id.btn_resend_verify_code){

			if (Utils.isNetWorkAvailable(VerifyOtpActivity.this)) {
				resendOtp(); // sendSms
			} else {
				Toast.makeText(this, getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG).show();
			}
		}
	}

	// returns -1 when the value cannot be parsed
	private float convertIntoFloat(String tracking_distance_threshold) {
		// -1 is both the default and the failure marker, so a server value of exactly -1 is
		// treated the same as unparsable text.
		float distanceLimit = -1;
		try {
			distanceLimit = Float.parseFloat(tracking_distance_threshold);
		}catch (Exception e){
			Log.e("", "");
		}

		return distanceLimit;
	}

	/**
	 * finish removes this screen from the back stack, so Back from HomeActivity does not return to
	 * OTP entry.
	 */
	private void callHomeActivity(String strJSONObject) {
		Intent intentNext = new Intent(context, HomeActivity.class);

		if (!TextUtils.isEmpty(strJSONObject)){
			Bundle extras = new Bundle();
			extras.putString("otpResponse", strJSONObject);
			intentNext.putExtras(extras);
		}

		startActivity(intentNext);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks the server to send a new SMS code to the stored number; SendSmsRequestResponse serves
	 * as both the request and the response body.
	 */
	private void resendOtp() {
		mProgressDialog = Utils.showProgressDialog(VerifyOtpActivity.this);

		SendSmsRequestResponse sendSmsRequestResponse = new SendSmsRequestResponse();
		sendSmsRequestResponse.setPhoneNum(AppPreferences.getMobileNo(VerifyOtpActivity.this));
		sendSmsRequestResponse.setEmail(AppPreferences.getEmailId(context));
		sendSmsRequestResponse.setAccessToken(AppPreferences.getAccessToken(context));
		sendSmsRequestResponse.setRoleID(Constant.ROLE_ID_FOR_TRACK_APP);

		String countryCode = AppPreferences.getCountryCode(this);
		countryCode = Utils.getCountryCode(countryCode);
		// Any '+' is stripped after the Utils lookup, so a result of '+91' is sent as '91'.
		countryCode = countryCode.replace("+", "");
		sendSmsRequestResponse.setCountryCode(countryCode);

		Gson gson = new Gson();
		String json = gson.toJson(sendSmsRequestResponse);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

		ApiService apiService = ServiceGenerator.createService(ApiService.class);
		Call<SendSmsRequestResponse> call = apiService.sendSms(requestBody);

		call.enqueue(new Callback<SendSmsRequestResponse>() {
			@Override
			public void onResponse(Call<SendSmsRequestResponse> call, Response<SendSmsRequestResponse> response) {

				pinView.setText(""); // clear inputbox when response come from server.

				Utils.cancelProgressDialog(mProgressDialog);
				// A non-2xx reply shows nothing; only a successful reply confirms that a new code
				// was sent.
				if (response.isSuccessful()) {
					Toast.makeText(context, getResources().getString(R.string.new_otp_text), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<SendSmsRequestResponse> call, Throwable t) {
				Utils.cancelProgressDialog(mProgressDialog);
				Toast.makeText(context, getResources().getString(R.string.no_response_come_from_server), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
