/*
 * Fills the profile screen from values saved in AppPreferences, then asks the server for the
 * current profile once and redraws when it arrives. onCreate binds the toolbar and text views,
 * calls showProfile for the stored data, then callGetProfileInfoApi. That call posts the account's
 * email, access token, phone number and role id as JSON. When the answer has status true, the
 * returned profile is saved and showProfile runs again. An Err_0004 answer logs the user out, and
 * other outcomes leave the stored values on screen.
 */
package com.elrinix.track.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elrinix.track.R;
import com.elrinix.track.bean.OtpVerificationResponse;
import com.elrinix.track.bean.UserProfileBean;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the stored profile, then refreshes it once from the server.
 */
public class MyProfileActivity extends AppCompatActivity {

    /**
     * Set in onCreate before any other method runs, so showProfile and the network callback can
     * read preferences through it.
     */
    private Context context = null;
    private Toolbar toolbar;
    private TextView tv_user_name, tv_email, tv_mobile_number, tv_address, tv_sos_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        context = MyProfileActivity.this;
        toolbar = findViewById(R.id.toolbar);
        // The back-arrow setup is skipped when the layout has no toolbar, so getSupportActionBar
        // is only used after setSupportActionBar has set it.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Both titles are blanked so neither the activity label nor the toolbar title appears
            // over the layout.
            setTitle("");
            toolbar.setTitle("");
        }

        tv_user_name = findViewById(R.id.tv_user_name);
        tv_email = findViewById(R.id.tv_email);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_address = findViewById(R.id.tv_address);
        tv_sos_number = findViewById(R.id.tv_sos_number);
        // Stored data is drawn first so the screen is filled while the request is in flight; the
        // refresh then overwrites it through the same method.
        showProfile();
        callGetProfileInfoApi();
    }

    /**
     * Reads everything from preferences on each call, so calling it after setUserProfile shows the
     * new values. For example, mobile 5551234567 with country code 1 is shown as +1-555-123-4567.
     * Name, address and SOS number stay at the layout's text when no profile is stored.
     */
    private void showProfile() {
        tv_email.setText(AppPreferences.getEmailId(context));
        tv_mobile_number.setText(Utils.getPhoneNumberWithFormat(AppPreferences.getMobileNo(context), Utils.getCountryCode(AppPreferences.getCountryCode(context))));
        UserProfileBean userProfileBean = AppPreferences.getUserProfileBean(context);
        if (userProfileBean != null) {
            tv_user_name.setText(userProfileBean.getUserName());
            tv_address.setText(userProfileBean.getUserAddress());
            tv_sos_number.setText(Utils.getPhoneNumberWithFormat(userProfileBean.getSosNum(), userProfileBean.getSosNumberExt()));
        }
    }

    private void callGetProfileInfoApi() {
        // Stays empty if building the JSON throws, and the request is still sent with that empty
        // body.
        String json_request = "";
        try {
            JSONObject object = new JSONObject();
            object.put("email", AppPreferences.getEmailId(context));
            object.put("accessToken", AppPreferences.getAccessToken(context));
            object.put("phoneNum", AppPreferences.getMobileNo(context));
            object.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);
            json_request = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json_request);
        Call<OtpVerificationResponse> call = ServiceGenerator.createService(ApiService.class).callGetProfileInfo(body);
        call.enqueue(new Callback<OtpVerificationResponse>() {
            @Override
            public void onResponse(Call<OtpVerificationResponse> call, Response<OtpVerificationResponse> response) {
                // Non-2xx answers and answers with no body are ignored, so the stored profile
                // stays on screen.
                if (response.isSuccessful() && response.body() != null) {
                    OtpVerificationResponse profileResponse = response.body();
                    if (profileResponse.isStatus()) {
                        AppPreferences.setUserProfile(context, profileResponse.getUserprofile());
                        showProfile();
                    } else if (!TextUtils.isEmpty(profileResponse.getErrorcode()) && "Err_0004".equalsIgnoreCase(profileResponse.getErrorcode())) {
                        Utils.addLogsInFile(context, getClass(), getClass().getSimpleName(), "callGetProfileInfoApi - > onResponse  :  Error Code :  " + profileResponse.getErrorcode());
                        Utils.logout(context);
                    }
                }
            }

            @Override
            public void onFailure(Call<OtpVerificationResponse> call, Throwable t) {
                // Network failure is only written to the log file; nothing changes on screen.
                Utils.addLogsInFile(context, getClass(), getClass().getSimpleName(), "callGetProfileInfoApi - > onFailure method triggered");
            }
        });
    }
}
