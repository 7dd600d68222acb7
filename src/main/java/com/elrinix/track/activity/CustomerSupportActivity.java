/*
 * Lets a signed-in user send a support subject and message to the server. onCreate binds the two
 * fields and the send button, and wires the toolbar's back arrow to close the screen. onClick
 * checks the input and the network, opens a progress dialog kept in mProgressDialog, then hands
 * off to callCustomerSupportApi. That method builds a JSON body from the saved email, token, phone
 * number and role ID plus the trimmed inputs. Its asynchronous callback closes the same dialog,
 * clears the form on success, logs the user out on error code Err_0004, and shows the server's
 * message unless it reads Invalid credentials.
 */
package com.elrinix.track.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elrinix.track.R;
import com.elrinix.track.bean.ResponseBean;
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

public class CustomerSupportActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText et_subject, et_message;
    private Button btn_send;
    /**
     * Set in onClick right before the request is queued and closed in both Retrofit callbacks; it
     * holds only the most recently opened dialog.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer_support);

        et_subject = findViewById(R.id.et_subject);
        et_message = findViewById(R.id.et_message);
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            // Shows the up arrow; its clicks go to the navigation listener set below, which
            // finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Clears the default activity title so the toolbar shows no text.
        setTitle("");
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send)
        {
            // The subject and the message must both be non-blank after trimming.
            if (TextUtils.isEmpty(et_subject.getText().toString().trim()))
            {
                // Checks run in order: subject, then message, then network. Only the first failing
                // check shows a toast, and nothing is sent.
                Toast.makeText(view.getContext(), getResources().getString(R.string.cusmer_support_subject_validatation_msg), Toast.LENGTH_LONG).show();
            }
            else if (TextUtils.isEmpty(et_message.getText().toString().trim()))
            {
                Toast.makeText(view.getContext(), getResources().getString(R.string.cusmer_support_message_validatation_msg), Toast.LENGTH_LONG).show();
            }
            else if (!Utils.isNetWorkAvailable(view.getContext()))
            {
                Toast.makeText(view.getContext(), getResources().getString(R.string.no_internet_connection_available), Toast.LENGTH_LONG).show();
            }
            else
            {
                //Show Progress Indicator
                mProgressDialog = Utils.showProgressDialog(view.getContext());
                // Both fields are trimmed again here, so surrounding whitespace never reaches the
                // server; for example "  Help " is sent as "Help".
                callCustomerSupportApi(et_subject.getText().toString().trim(), et_message.getText().toString().trim(), view.getContext());
            }
        }
    }

    /**
     * Builds and queues the support request. mContext is the clicked view's context, and the
     * callback uses it for preferences, log file entries, logout and toasts.
     */
    private void callCustomerSupportApi(String mSubject, String mMessage, final Context mContext)
    {
        String request = "";
        String loggedRequest = "";
        try
        {
            JSONObject data = new JSONObject();
            data.put("email", AppPreferences.getEmailId(mContext));
            data.put("accessToken", AppPreferences.getAccessToken(mContext));
            data.put("phoneNum", AppPreferences.getMobileNo(mContext));
            data.put("subject", mSubject);
            data.put("message", mMessage);
            // roleID comes from the fixed app constant, not from preferences.
            data.put("roleID", Constant.ROLE_ID_FOR_TRACK_APP);

            // The full string is captured before the token is removed, so the body sent to the
            // server still carries accessToken.
            request = data.toString();
            // Keep the access token out of the logs
            data.remove("accessToken");
            loggedRequest = data.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Logcat and the app's log file both receive only the token-free copy.
        Log.e(getClass().getSimpleName(), "Request : " + loggedRequest);
        Utils.addLogsInFile(CustomerSupportActivity.this, getClass(), getClass().getSimpleName(), "callCustomerSupportApi() - > Request : "+loggedRequest);
        // The body is sent as raw JSON text with a UTF-8 charset, not as an object for Retrofit to
        // serialise.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request);
        ApiService apiInterface = ServiceGenerator.createService(ApiService.class);
        Call<ResponseBean> call = apiInterface.callCustomerSupport(body);

        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which lets them update views and show toasts.
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> responce) {
                // The dialog is closed on every response, including non-successful HTTP codes,
                // which otherwise get no handling.
                Utils.cancelProgressDialog(mProgressDialog);
                if(responce.isSuccessful())
                {
                    ResponseBean responseBean = responce.body();
                    // The fields are cleared only when the server reports status true, so a
                    // rejected message stays in the form for another try.
                    if (responseBean.isStatus())
                    {
                        et_message.setText("");
                        et_subject.setText("");
                    }
                    else{
                        // Logout call will fire if error code is "Err_0004"
                        if (!TextUtils.isEmpty(responseBean.getErrorcode()))
                        {
                            // The comparison ignores case, so "err_0004" also triggers logout.
                            if ("Err_0004".equalsIgnoreCase(responseBean.getErrorcode()))
                            {
                                Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "callCustomerSupportApi - > onResponse  :  "+responce.isSuccessful() + "  Error Code :  "+responseBean.getErrorcode());
                                //logout call
                                Utils.logout(mContext);
                            }
                        }
                    }
                    //display proper message comes from the server
                    if (!TextUtils.isEmpty(responseBean.getMessage()))
                    {
                        // Any non-empty message is shown for success and failure alike, even after
                        // logout; only "Invalid credentials", in any letter case, is suppressed.
                        if (!"Invalid credentials".equalsIgnoreCase(responseBean.getMessage()))
                        {
                            Toast.makeText(mContext, responseBean.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                // On a network or parsing failure, only the dialog is closed and the stack trace
                // logged. No toast appears and the form keeps its text.
                Utils.cancelProgressDialog(mProgressDialog);
                Log.e(getClass().getSimpleName(), "API Call Failed");
                Utils.addLogsInFile(mContext, getClass(), getClass().getSimpleName(), "callCustomerSupportApi - > onFailure method triggered status : "+Log.getStackTraceString(t));
            }
        });

    }
}
