/*
 * Shows a settings screen with the app version, the circular-widget status, a switch for
 * monitoring logs, and a send-logs action. Turning on logs or sending them first needs
 * external-storage read and write permission on Android 6.0 and later. When permission is missing,
 * the action is dropped and a runtime request is made instead. A grant is handled in
 * onRequestPermissionsResult, which turns logs on. Sending logs runs UploadTask, which zips the
 * logs on a background thread and then opens an email page if the archive succeeded.
 */
package com.elrinix.track.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.elrinix.track.R;
import com.elrinix.track.utils.AppPreferences;
import com.elrinix.track.utils.Constant;
import com.elrinix.track.utils.Logger;
import com.elrinix.track.utils.PermissionUtil;
import com.elrinix.track.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context = null;
    private Toolbar toolbar;
    private TextView tv_widget, tv_widget_status, tv_version_number, tv_send_logs, tv_enable_monitoring_logs, tv_enable_monitoring_logs_status;
    private View root_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = SettingActivity.this;
        toolbar = findViewById(R.id.toolbar);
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
            setTitle("");
            toolbar.setTitle("");
        }

        tv_widget = findViewById(R.id.tv_widget);
        tv_widget.setOnClickListener(this);
        tv_widget_status = findViewById(R.id.tv_widget_status);
        tv_widget_status.setOnClickListener(this);
        tv_send_logs = findViewById(R.id.tv_send_logs);
        tv_send_logs.setOnClickListener(this);
        tv_version_number = findViewById(R.id.tv_version_number);
        String appVersionName = Utils.getAppVersionName(SettingActivity.this);
        tv_version_number.setText("Version Number "+appVersionName);
        root_layout = findViewById(R.id.root_layout);
        tv_enable_monitoring_logs = findViewById(R.id.tv_enable_monitoring_logs);
        tv_enable_monitoring_logs.setOnClickListener(this);
        tv_enable_monitoring_logs_status = findViewById(R.id.tv_enable_monitoring_logs_status);
        tv_enable_monitoring_logs_status.setOnClickListener(this);
        setCircularWidgetStatus();
        setSendLogEnableStatus();

    }

    @Override
    public void onClick(View v) {
        // The two widget views are clickable but do nothing. The monitoring-log row and its status
        // text share one action, which turns logs on only when the storage permission is already
        // held.
        if ((v.getId() == R.id.tv_widget) || (v.getId() == R.id.tv_widget_status)) {
            // Widget rows have no click action
        }else if ((v.getId() == R.id.tv_enable_monitoring_logs)||(v.getId() == R.id.tv_enable_monitoring_logs_status)){
            // When permission is missing, this click only starts the request. The enabled flag is
            // then set in onRequestPermissionsResult, not here.
            if (checkSdCardReadOrWritePermissionEnabeled()){
                tv_send_logs.setVisibility(View.VISIBLE);
                AppPreferences.setSendLogsStatus(context,true);
                setSendLogEnableStatus();
            }
        }else if (v.getId() == R.id.tv_send_logs){
            // Sending logs checks storage permission first and network second. A missing
            // permission starts a request and skips the upload, so the user must tap again after
            // granting.
            if (checkSdCardReadOrWritePermissionEnabeled()){
                if (Utils.isNetWorkAvailable(context)){
                    UploadTask upload = new UploadTask(context);
                    upload.execute();
                }else{
                    Toast.makeText(context,getResources().getString(R.string.no_internet_connection_available),Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Shows the saved circular-widget flag as enabled or disabled text. Nothing on this screen
     * changes that flag.
     */
    private void setCircularWidgetStatus() {
        boolean circularWidgetStatus = AppPreferences.getCircularWidgetStatus(context);
        if (circularWidgetStatus) {
            tv_widget_status.setText(getResources().getString(R.string.enabled));
        } else {
            tv_widget_status.setText(getResources().getString(R.string.disabled));
        }
    }

    /**
     * A true flag makes the send-logs row visible and marks logging as enabled. A false flag
     * changes only the status text and leaves the row's visibility as the layout or an earlier
     * call set it.
     */
    private void setSendLogEnableStatus(){
        boolean sendLogsStatus = AppPreferences.getSendLogsStatus(context);
        if (sendLogsStatus){
            tv_send_logs.setVisibility(View.VISIBLE);
            tv_enable_monitoring_logs_status.setText(getResources().getString(R.string.enabled));
        }else{
            tv_enable_monitoring_logs_status.setText(getResources().getString(R.string.disabled));
        }
    }

    /**
     * Below API 23, storage permissions are granted at install time, so the result is true without
     * checking.
     */
    private boolean checkSdCardReadOrWritePermissionEnabeled() {
        boolean isSdCardPermissionEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isSdCardPermissionEnabled = getReadORWriteSdCardPermission(SettingActivity.this, root_layout);
        } else {
            isSdCardPermissionEnabled = true;
        }
        return isSdCardPermissionEnabled;
    }

    /**
     * Collects only the storage permissions not yet granted. If any are missing, it requests them
     * and returns false, so the caller skips its action. For example, with read granted and write
     * denied it requests just WRITE_EXTERNAL_STORAGE and returns false.
     */
    protected boolean getReadORWriteSdCardPermission(Context mContext, View rootLayout) {
        int readSdCardPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeSdCardPermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] neededPermissions = null;
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readSdCardPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeSdCardPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            neededPermissions = new String[listPermissionsNeeded.size()];
            neededPermissions = listPermissionsNeeded.toArray(neededPermissions);
        }

        if (neededPermissions != null && neededPermissions.length > 0) {
            requestReadORWriteSdCardPermission(neededPermissions, mContext, rootLayout);
            return false;
        }
        return true;
    }

    protected void requestReadORWriteSdCardPermission(final String[] permission, final Context mContext, View rootLayout) {
        // When the system says to explain the request, an indefinite Snackbar asks first, and the
        // request starts only when the user taps OK. Otherwise the system dialog is requested at
        // once.
        boolean shouldProvideRationale = PermissionUtil.shouldShowRequestPermissionRationale((Activity) mContext, permission);
        if (shouldProvideRationale) {
            Snackbar.make(rootLayout, R.string.apply_for_permissions, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions((Activity) mContext, permission, Constant.REQUSET_SD_CARD_PERMISSIION);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions((Activity) mContext, permission, Constant.REQUSET_SD_CARD_PERMISSIION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A full grant has the same effect as a click on the monitoring-log row once permission is
        // held: the send-logs row appears and the flag is saved.
        if (requestCode == Constant.REQUSET_SD_CARD_PERMISSIION) {
            if (PermissionUtil.verifyPermissions(grantResults)) {
                tv_send_logs.setVisibility(View.VISIBLE);
                AppPreferences.setSendLogsStatus(context,true);
                setSendLogEnableStatus();
            } else {
                boolean permissionsNotGranted = false;
                // Sets the flag if any one result is a denial. A single denied permission is
                // enough to show the notice.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionsNotGranted = true;
                    }
                }
                if (permissionsNotGranted) {
                    // The Snackbar's OK action does nothing of its own. Tapping it only closes the
                    // notice.
                    Snackbar.make(root_layout, R.string.permissions_not_granted, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();

                }
            }
        }
    }


    /**
     * Zips the log files off the main thread. The progress dialog is built when the task is
     * created and shown in onPreExecute.
     */
    public class UploadTask extends AsyncTask<String, Void, String> {
        Context mContext;

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
         * write visible to the main thread.
         */
        boolean isSuccess = false;
        ProgressDialog dialog;

        public UploadTask(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Zip the log files...");
            // Set to non-cancelable so the user cannot leave while the archive is being built.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The archive result is the only outcome kept. The return value is always null.
            isSuccess = Logger.archiveItem();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is still showing. The email page opens only when
            // the archive succeeded, and a failure shows nothing to the user.
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            if (isSuccess) {
                Logger.openEmailPage(mContext);
            }
        }
    }
}
