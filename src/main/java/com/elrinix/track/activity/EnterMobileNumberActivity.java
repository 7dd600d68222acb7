/*
 * Collects a mobile number and calling code, asks the server to send a verification SMS, and then
 * opens VerifyOtpActivity. onCreate fills in the saved number and fills the country spinner from
 * the JSON list saved in ExtensionJson, or else from a bundled string array, selecting the saved
 * code through getIndexFromElement. Tapping get code validates the input and posts a
 * SendSmsRequestResponse body. On a success status it saves the trimmed number and the code
 * without "+", then moves to the OTP screen. The already-have-an-OTP link skips the request and
 * saves the values directly. Both paths finish this activity, and back presses do nothing.
 */
package com.elrinix.track.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrinix.track.R;
import com.elrinix.track.bean.LoginRequestResponse;
import com.elrinix.track.bean.SendSmsRequestResponse;
import com.elrinix.track.network.ApiService;
import com.elrinix.track.network.ServiceGenerator;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.Utils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterMobileNumberActivity extends AppCompatActivity implements View.OnClickListener
{

  private TextView tv_already_have_an_otp;
  private TextInputEditText et_mobile_no;
  /**
   * Refers to this activity, so the anonymous callbacks can use it without qualifying it.
   */
  private Context context;
  private Button btn_get_code;
  private Dialog mProgressDialog;
  private Spinner sp_country_code;
  /**
   * Spinner labels built from ExtensionJson; it stays null when the bundled array is used.
   */
  public String[] countryList;

  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enter_mobile_number);
    context = this;
    tv_already_have_an_otp = findViewById(R.id.tv_already_have_an_otp);
    tv_already_have_an_otp.setOnClickListener(this);
    et_mobile_no = findViewById(R.id.et_mobile_no);

    // Show the saved mobile no and country code in the text field and spinner respectively
    if (!TextUtils.isEmpty(AppPreferences.getMobileNo(context)))
    {
      et_mobile_no.setText(AppPreferences.getMobileNo(context));
    }

    btn_get_code = findViewById(R.id.btn_get_code);
    btn_get_code.setOnClickListener(this);

    sp_country_code = findViewById(R.id.sp_country_code);

    // ExtensionJson holds the saved list of supported calling codes
    if(AppPreferences.getExtensionJson(context).length()>0)
    {
      // Gson needs a TypeToken to keep the generic element type; without one, the list would hold
      // plain maps instead of CallingCodeListBean objects.
      Type type = new TypeToken<List<LoginRequestResponse.CallingCodeListBean>>() {}.getType();
      List<LoginRequestResponse.CallingCodeListBean> callingCodeList = new Gson().fromJson(AppPreferences.getExtensionJson(context),type);
      countryList = new String[callingCodeList.size()];
      // bind the country list spinner items
      for (int i=0;i<callingCodeList.size();i++){
        // Each label joins the calling code and the country code; for example, calling code 91 and
        // country code IN give "+91(IN)".
        String country_data ="+"+callingCodeList.get(i).getCallingCode()+"("+callingCodeList.get(i).getCountryCode()+")";
        countryList[i]=country_data;
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,countryList);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      sp_country_code.setAdapter(adapter);
      // Select the saved country code in the spinner
      if (!TextUtils.isEmpty(AppPreferences.getCountryCode(EnterMobileNumberActivity.this)))
      {
        // The saved value must equal an item's full display text, or its calling code without
        // "+", to be selected. Otherwise the first item is selected.
        int spinnerPosition = getIndexFromElement(adapter, AppPreferences.getCountryCode(EnterMobileNumberActivity.this));
        sp_country_code.setSelection(spinnerPosition);
      }
    }
    else
    {
      // Fall back to the bundled country code list
      ArrayAdapter<CharSequence> adapter = ArrayAdapter .createFromResource(this, R.array.country_code_array, R.layout.simple_spinner_item);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      sp_country_code.setAdapter(adapter);
      if (!TextUtils.isEmpty(AppPreferences.getCountryCode(EnterMobileNumberActivity.this)))
      {
        // Same lookup as above, run against the bundled labels.
        int spinnerPosition = getIndexFromElement(adapter, AppPreferences.getCountryCode(EnterMobileNumberActivity.this));
        sp_country_code.setSelection(spinnerPosition);
      }
    }

    // Keyboard done / enter key triggers the get code button
    et_mobile_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId covers the soft keyboard's Done key; the event check covers a hardware Enter,
        // and the event can be null for IME actions. Only ACTION_DOWN counts, so one key press
        // clicks once, not on both down and up.
        if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
          btn_get_code.performClick();
          // Returning true consumes the action so the keyboard does not handle it as well.
          return true;
        }
        return false;
      }
    });
  }

  // Back navigation is disabled on this screen
  @Override public void onBackPressed()
  {
  }

  @Override public void onClick(View view)
  {
    if (view.getId() == R.id.btn_get_code) {
      //validate mobile no edittext
      if (TextUtils.isEmpty(et_mobile_no.getText().toString().trim())) {
        Toast.makeText(this, getResources().getString(R.string.blank_mobile_no_error_msg),
            Toast.LENGTH_LONG).show();
      } else if (!(Utils.isNetWorkAvailable(EnterMobileNumberActivity.this))) {
        Toast.makeText(EnterMobileNumberActivity.this,
            getResources().getString(R.string.no_internet_connection_available),
            Toast.LENGTH_LONG).show();
      } else {
        //Show Progress Indicator
        mProgressDialog = Utils.showProgressDialog(context);
        // The request uses the same class as the response; Gson turns it into the JSON body.
        SendSmsRequestResponse smsRequest = new SendSmsRequestResponse();
        // Kept so the callback saves the number that was sent, even if the field changes.
        final String mobile_no_local = et_mobile_no.getText().toString().trim();
        smsRequest.setPhoneNum(mobile_no_local);
        smsRequest.setEmail(AppPreferences.getEmailId(context));
        smsRequest.setAccessToken(AppPreferences.getAccessToken(context));
        // The selected label is reduced by Utils.getCountryCode, and any "+" is stripped before
        // the code is sent.
        smsRequest.setCountryCode(Utils.getCountryCode(sp_country_code.getSelectedItem().toString().trim()).replace("+",""));
        smsRequest.setRoleID(Constant.ROLE_ID_FOR_TRACK_APP);
        // Captured after the "+" is removed, so preferences hold the value the server received,
        // and getIndexFromElement can match it by adding "+" back.
        final String country_code_local = smsRequest.getCountryCode();
        String request = new Gson().toJson(smsRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            request);

        ApiService apiInterface = ServiceGenerator.createService(ApiService.class);
        Call<SendSmsRequestResponse> call = apiInterface.sendSms(body);
        call.enqueue(new Callback<SendSmsRequestResponse>() {
          @Override
          public void onResponse(Call<SendSmsRequestResponse> call,
              Response<SendSmsRequestResponse> responce) {
            //Cancel Progress Indicator
            Utils.cancelProgressDialog(mProgressDialog);

            if (responce.isSuccessful()) {
              SendSmsRequestResponse smsResponse = responce.body();
              //display proper message comes from the server
              if (!TextUtils.isEmpty(smsResponse.getMessage())) {
                // Any non-empty message is shown except "Invalid credentials", in any letter case.
                if (!"Invalid credentials".equalsIgnoreCase(smsResponse.getMessage())) {
                  Toast.makeText(context, smsResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
              }
              // With a false status nothing is saved, and the user stays here after seeing the
              // server message.
              if (smsResponse.isStatus()) {
                // Saved only on success, as the trimmed number that the code was sent to.
                AppPreferences.setMobileNo(context, mobile_no_local);
                AppPreferences.setCountryCode(context, country_code_local);
                callVerificationOtpScreen();
              }
            }
          }

          @Override
          public void onFailure(Call<SendSmsRequestResponse> call, Throwable t) {
            //Cancel Progress Indicator
            Utils.cancelProgressDialog(mProgressDialog);
            // Only a transport failure shows this toast; a non-successful HTTP response just
            // closes the dialog.
            Toast.makeText(context, getResources().getString(R.string.no_response_come_from_server),
                Toast.LENGTH_SHORT).show();
          }
        });
      }
    } else if (view.getId() == R.id.tv_already_have_an_otp) {
      //validate mobile no edittext
      if (TextUtils.isEmpty(et_mobile_no.getText().toString().trim())) {
        Toast.makeText(this, getResources().getString(R.string.blank_mobile_no_error_msg),
            Toast.LENGTH_LONG).show();
      } else {
        // This path saves the text untrimmed and the spinner's full selected label, not the
        // stripped code that the get code path stores.
        AppPreferences.setMobileNo(context, et_mobile_no.getText().toString());
        AppPreferences.setCountryCode(context, sp_country_code.getSelectedItem().toString());
        callVerificationOtpScreen();
      }
    }
  }

  private void callVerificationOtpScreen() {

    Intent intent = new Intent(context, VerifyOtpActivity.class);
    startActivity(intent);
    // finish removes this screen from the back stack, so going back from the OTP screen does not
    // return here.
    finish();
  }

  /**
   * Returns the first position whose label equals element, or whose Utils.getCountryCode result
   * equals element with "+" prefixed. This lets a code saved without "+" match its label. With no
   * match it returns 0, which selects the first item.
   */
  public int getIndexFromElement(ArrayAdapter adapter, String element)
  {
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getItem(i).equals(element) || Utils.getCountryCode(adapter.getItem(i).toString()).equals("+" + element)) {
        return i;
      }
    }
    return 0;
  }
}
