/*
 * Shows the splash layout and chooses the next screen. OTP entry opens at once when a saved mobile
 * number is longer than six characters but verification is not marked done. Otherwise login opens
 * after two seconds, and on Android M and later only once READ_PHONE_STATE is granted, with
 * onRequestPermissionsResult continuing to login after the grant.
 */
package com.elrinix.track.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.elrinix.track.R;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.PermissionUtil;

public class splashActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		setBaseUrl();
		// The number is trimmed before the length test, so ' 1234567 ' (seven characters) opens
		// VerifyOtpActivity at once, while a blank number takes the delayed path.
		if (!AppPreferences.getOtpVerificationDone(this) && AppPreferences.getMobileNo(this).trim().length() > 6) {
			startActivity(new Intent(getApplicationContext(), VerifyOtpActivity.class));
			finish();
		} else {
			runThread();
		}

	}

	private void setBaseUrl() {
	}

	/**
	 * Handles the result of the phone state permission request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The code matches the invokePermissionAccess calls. If READ_PHONE_STATE is still not
		// granted, it is asked again unless the user denied it for good, and login is not opened.
		if (requestCode == Constant.REQUEST_READ_PHONE_STATE_PERMISSION) {
			if (PermissionUtil.checkPermissionTypeWise(Manifest.permission.READ_PHONE_STATE, getApplicationContext())) {
				callLoginPage();
			} else if (PermissionUtil.shouldShowRequestPermissionRationale(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
				PermissionUtil.invokePermissionAccess(Manifest.permission.READ_PHONE_STATE, Constant.REQUEST_READ_PHONE_STATE_PERMISSION, this);
			}
		}
	}

	/**
	 * Handler() binds to the looper of the main thread running onCreate, so the Runnable runs on
	 * the UI thread after 2000 ms.
	 */
	public void runThread() {
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// Nothing opens once the user has left the splash, e.g. with back.
						if (isFinishing()) {
							return;
						}
						Log.e("Version Details", "Version Name  3.6  Version Code  15");
						// Below M, permissions are granted at install, so login opens directly.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (PermissionUtil.checkPermissionTypeWise(Manifest.permission.READ_PHONE_STATE, getApplicationContext())) {
								callLoginPage();
							} else {
								PermissionUtil.invokePermissionAccess(Manifest.permission.READ_PHONE_STATE, Constant.REQUEST_READ_PHONE_STATE_PERMISSION, splashActivity.this);
							}
						} else {
							callLoginPage();
						}
					}
				},
				2000);
	}

	private void callLoginPage() {
		Intent myIntent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(myIntent);
		finish();
	}


	/**
	 * Counts 3000 ms in 100 ms sleeps, 30 iterations on a background thread, then starts
	 * LoginActivity and finishes the splash.
	 */
	private void inItView() {
		Thread timer = new Thread() {
			public void run() {
				try {
					int i = 0;
					while (i < 3000) {
						sleep(100);
						i = i + 100;
					}
				} catch (InterruptedException e) {
					// interrupted early: continue to the login page
				} catch (Throwable e) {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
					stopThread(Thread.currentThread());
					finish();
					throw e;
				}
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				stopThread(Thread.currentThread());
				finish();
			}
		};
		timer.start();
	}

	/**
	 * Interrupting only sets the thread's flag; a thread that is not blocked carries on until it
	 * checks the flag.
	 */
	public synchronized void stopThread(Thread theThread) {
		if (theThread != null) {
			theThread.interrupt();
		}
	}
}
