/*
 * Static helpers shared across the app: network and input checks, borderless no-title dialogs,
 * device and package queries, phone-number formatting and a logout routine. The logout, alert and
 * reset-password builders share one sequence: request no title, stretch the window with
 * fillDialogToWindow, clear the background, then set the layout. They return the dialog unshown,
 * while showProgressDialog shows its own. logout clears stored preferences and records, routes to
 * the login screen, then stops this app's running services. getPhoneNumberWithFormat relies on
 * insertCharAt to place its dashes.
 */
package com.elrinix.track.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.elrinix.track.R;
import com.elrinix.track.activity.LoginActivity;
import com.elrinix.track.bean.DrawerListItem;
import com.elrinix.track.model_utils.PersistanceRecordUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class Utils {

	public static String BASE_URL_PRODUCTION = "https://locate.tracker.example:8080";
	
	public static String BASE_URL_QA = "http://qa.tracker.example:8080";

	public static String BASE_URL_DEV = "http://dev.tracker.example:8080";

	  /**
	   * BASE_URL is not final and starts as the production value, so any reassignment changes the
	   * URL for every later reader.
	   */
	  public  static  String BASE_URL = BASE_URL_PRODUCTION ;


    // this method to check internet availability in phone or not
	public static boolean isNetWorkAvailable(Context context) {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and then the device is reported as offline.
		if (connectivityManager == null) return false;
		boolean netAvailable = false;
		try {
			// The && chain stops at a null network info before calling isAvailable, and any
			// exception leaves netAvailable false, so this never throws.
			netAvailable =  connectivityManager.getActiveNetworkInfo() != null &&
					connectivityManager.getActiveNetworkInfo().isAvailable() &&
					connectivityManager.getActiveNetworkInfo().isConnected();
		} catch (Exception ex) {}

		return netAvailable;
	}
		
	// this method to check valid email address or not
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}

	}
	
	// returns true when the phone number length is neither 10 nor 12
	public static boolean isValidPhone(String strPhone) {
		// Example: "0123456789" (10 chars) returns false and "12345" returns true. The caller must
		// pass a non-null string, because length() is called directly.
		return strPhone.length() != 10 && strPhone
				.length() != 12;
	}

	public static boolean isSpecialCharacterAvailableInPassword(
			String passwordString) {
		String specialCharString = "!@#$%^&*()_";
		// Pattern.quote makes characters such as ^ and ) literal inside the brackets. matches()
		// tests the whole string, hence the .* on both sides, so "abc#1" gives true and "abc1"
		// gives false.
		return passwordString.matches(".*["
				+ Pattern.quote(specialCharString) + "].*");

	}

	public static Dialog showProgressDialog(Context mContext) {
		Dialog progressDialog = new Dialog(mContext);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress_wheel_layout);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		// With cancel disabled, back cannot close the wheel, so the caller must keep the returned
		// dialog and pass it to cancelProgressDialog.
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	public static void cancelProgressDialog(Dialog progressDialog) {

		// Null or already hidden dialogs are skipped, so repeated calls do nothing extra.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static void fillDialogToWindow(Dialog vDialog) {
		if (vDialog != null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			Window window = vDialog.getWindow();
			// Copying the current attributes keeps everything else the window already has, and
			// only width (full screen) and height (fit content) are overridden.
			params.copyFrom(window.getAttributes());

			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(params);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so the keyboard is left alone.
		if (activity.getCurrentFocus() != null)
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// this method to check app is installed in user's mobile or not
	public static boolean isAppInstalled(Context context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed;
		try {
			// Only whether the lookup throws matters; the returned PackageInfo is discarded, and
			// NameNotFoundException means the package is not present.
			pm.getPackageInfo(uri,
					PackageManager.GET_ACTIVITIES);
			app_installed = true;

		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
			e.printStackTrace();
		} catch (Exception e) {
			app_installed = false;
			e.printStackTrace();
		}
		return app_installed;
	}

	public static ArrayList<DrawerListItem> getDrawerList() {
		ArrayList<DrawerListItem> listItems = new ArrayList<DrawerListItem>();
		// Insertion order is menu order: profile first, logout second, both as plain items.
		listItems.add(new DrawerListItem("My Profile",
				R.drawable.myprofile_menu_icon, Constant.TYPE_ITEM));
		listItems.add(new DrawerListItem("Logout", R.drawable.logout_icon, Constant.TYPE_ITEM));
		return listItems;
	}

	public static Dialog showLogoutDialog(Context mContext) {

		// These builders do not call show(), so the caller shows the returned dialog and wires its
		// views.
		Dialog mLogoutDialog = new Dialog(mContext, R.style.dialog_theme);
		mLogoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fillDialogToWindow(mLogoutDialog);
		mLogoutDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		mLogoutDialog.setContentView(R.layout.dialog_logout);
		mLogoutDialog.setCancelable(false);
		return mLogoutDialog;
	}

	public static Dialog showAlertDialog(Context mContext) {

		Dialog alert_dialog = new Dialog(mContext, R.style.dialog_theme);
		alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fillDialogToWindow(alert_dialog);
		alert_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		alert_dialog.setContentView(R.layout.dialog);
		alert_dialog.setCancelable(false);
		return alert_dialog;
	}

	public static Dialog showResetPasswordDialog(Context mContext) {

		// Unlike the logout and alert dialogs, this one uses the default dialog theme instead of
		// dialog_theme.
		Dialog reset_pswd_dialog = new Dialog(mContext);
		reset_pswd_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fillDialogToWindow(reset_pswd_dialog);
		reset_pswd_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		reset_pswd_dialog.setContentView(R.layout.reset_password_dialog);
		reset_pswd_dialog.setCancelable(false);
		return reset_pswd_dialog;
	}

	public static void addLogsInFile(Context context, Object classObject,
									 String tag, String message) {


		// Logging happens only while the stored send-logs flag is true, and logout turns that flag
		// off.
		if (!AppPreferences.getSendLogsStatus(context))
			return;


		Logger.e(classObject, tag, message);


	}

	public static String getAppVersionName(Context mContext) {
		// "1.0" is returned when the package lookup throws; otherwise the installed version name
		// replaces it.
		String versionName = "1.0";
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (Exception e) {

		}
		return versionName;
	}

	public static String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the empty string when there is no telephony service or no device id.
		if (telephonyManager != null && telephonyManager.getDeviceId() != null)
			return telephonyManager.getDeviceId();

		return "";
	}

	public static String getCountryCode(String countryNameAndCode) {
		String[] country = null;

		try {
			// split takes a regex, so "(" is escaped. Index 0 is the text before the first
			// parenthesis, for example "Name (12)" gives "Name " with its trailing space, and
			// input without "(" comes back whole.
			country = countryNameAndCode.split("\\(");
		} catch (Exception e) {

		}

		return country[0];
	}


	public static void logout(Context context) {


		// Session, location, contact, profile, dealer and geofence values are blanked; note that
		// the track status is set back to true, not false.
		AppPreferences.setLat(context, "");
		AppPreferences.setLang(context, "");
		AppPreferences.setMobileNo(context, "");
		AppPreferences.setEmailId(context, "");
		AppPreferences.setAccessToken(context, "");
		AppPreferences.setDocumentId(context, "");
		AppPreferences.setOtpVerificationDone(context, false);
		AppPreferences.setCountryCode(context, "");
		AppPreferences.setUserProfile(context, null);
		AppPreferences.setDealerId(context, "");
		AppPreferences.setGeofenceList(context, null);

		AppPreferences.setSendLogsStatus(context, false); // RESET LOGS
		AppPreferences.updateGeofencesAdded(context, false);
		AppPreferences.setTrackRequest(context, null);
		AppPreferences.setTrackData(context, null);
		AppPreferences.setTrackStatus(context, true);
		PersistanceRecordUtils.deleteAllPersistanceRecords(context);


		// On the login screen itself no new login activity is started and nothing is finished.
		boolean isLoginScree = context instanceof LoginActivity;

		if (!isLoginScree) {
			Intent loginIntent = new Intent(context, LoginActivity.class);
			// NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the
			// existing back stack so back cannot return to logged-in screens.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(loginIntent);

		}

		if ((context instanceof Activity) && !isLoginScree) {
			((Activity) context).finish();

		}

		// Services are stopped last, after navigation and the cleared preferences.
		stopRunningServices(context);
	}

	private static void stopRunningServices(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole running list, which the package check then narrows.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// only this app's own services can be stopped
			if (service.service != null && context.getPackageName().equals(service.service.getPackageName())) {
				context.stopService(new Intent().setComponent(service.service));
			}
		}
	}


	public static String getPhoneNumberWithFormat(String mPhoneNo, String mCountryCode) {
		String phoneNumber = "";

		try {
			// Seven digits get one dash and the code as given, with no "+" added: "1234567" with
			// "91" gives "91-123-4567".
			if (mPhoneNo.length() == 7) {
				phoneNumber = insertCharAt(mPhoneNo, '-', 3);
				phoneNumber = mCountryCode + "-" + phoneNumber;
			} else if (mPhoneNo.length() == 8 || mPhoneNo.length() == 9 || mPhoneNo.length() == 10) {

				phoneNumber = insertCharAt(mPhoneNo, '-', 3);
				// Index 7 counts the dash already inserted at 3. "12345678" becomes "123-456-78".
				phoneNumber = insertCharAt(phoneNumber, '-', 7);

				// A "+" is prepended only when the code lacks one, so "+91" and "91" both give
				// "+91-123-456-7890" for "1234567890".
				if (mCountryCode.contains("+")) {
					phoneNumber = mCountryCode + "-" + phoneNumber;
				} else {
					phoneNumber = "+" + mCountryCode + "-" + phoneNumber;
				}
			} else {

				// Other lengths keep their digits unsplit, for example "12345" with "1" gives
				// "+1-12345".
				if (mCountryCode.contains("+")) {
					phoneNumber = mCountryCode + "-" + mPhoneNo;
				} else {
					phoneNumber = "+" + mCountryCode + "-" + mPhoneNo;
				}


			}
		} catch (Exception e) {

		}

		// If anything throws, such as a null phone number, the result is the empty string.
		return phoneNumber;
	}


	/**
	 * A position equal to the length appends at the end: ("abc", '-', 3) gives "abc-", and ("abc",
	 * '-', 1) gives "a-bc".
	 */
	public static String insertCharAt(String originalStr, char toInsert, int position) {

		if (originalStr == null) return "";

		//invalid position??
		if (position < 0 || position > originalStr.length()) {
			return originalStr; //return original string untouched
		}

		//extract char array from original String
		char[] charArray = originalStr.toCharArray();

		//create new array with space for the additional char
		char[] charArrayNew = Arrays.copyOf(charArray, charArray.length + 1);

		//shift chars from position onward one place to the right
		System.arraycopy(charArrayNew, position, charArrayNew, position + 1, charArrayNew.length - position - 1);

		//now insert the char at position
		charArrayNew[position] = toInsert;

		//build a new string with new contents, and return
		return new String(charArrayNew);
	}

}
