/*
 * Shows this installation's device id with buttons to copy it, register an id with the backend, or
 * return to the app's launch screen, with every view built in code. onCreate builds the views and
 * reads the id to register from the user-info part of the launching intent's data URI into
 * deviceId. The register button runs RegisterTask with that value while a cancelable progress
 * dialog is shown. RegisterTask calls the API client on a background thread, and its onPostExecute
 * writes the outcome into statusView and dismisses the dialog. Cancelling the dialog cancels the
 * task through onCancel.
 */
package com.dorbevex.android.internal.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.dorbevex.android.internal.AnalyticsHub;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("setText")
public class DeviceIdActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Created anew on each register click; dismissed by RegisterTask.onPostExecute or, if still
     * showing, by onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts empty and receives the registration outcome text from RegisterTask.onPostExecute, in
     * red on failure.
     */
    private TextView statusView;
    private RegisterTask registerTask;
    /**
     * The value sent for registration comes from the intent URI, not from
     * Configuration.getDeviceId(), which is the id displayed and copied. It stays empty when the
     * intent has no data URI or no user info.
     */
    private String deviceId = "";

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passing true lets the task's thread be interrupted; a cancelled AsyncTask skips
        // onPostExecute, so statusView keeps its previous text.
        registerTask.cancel(true);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still attached to a finishing activity avoids the leaked-window
        // error Android reports for it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 50, 50, 50);
        layout.setGravity(Gravity.CENTER);

        statusView = new TextView(this);
        statusView.setTextSize(18);
        LayoutParams textLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textLayout.setMargins(0, 100, 0, 100);
        statusView.setLayoutParams(textLayout);
        statusView.setGravity(Gravity.CENTER);

        TextView deviceIdView = new TextView(this);
        deviceIdView.setTextSize(24);
        deviceIdView.setTextColor(Color.parseColor("#f05841"));
        LayoutParams deviceIdLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deviceIdLayout.setMargins(0, 100, 0, 100);
        deviceIdView.setLayoutParams(deviceIdLayout);
        deviceIdView.setGravity(Gravity.CENTER);
        // Shows the configured id, while the register button sends deviceId from the URI instead.
        deviceIdView.setText("Device ID : \n\n\n " + Configuration.getDeviceId());
        // Selectable so the id can also be copied by hand, besides the copy button.
        deviceIdView.setTextIsSelectable(true);

        // Any failure while reading the URI is swallowed, leaving deviceId empty so the register
        // button only shows an error toast.
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String userInfo = uri.getUserInfo();
                deviceId = (userInfo != null) ? userInfo.split("@")[0] : "";
            }
        } catch (Exception ignored) {
        }

        Button registerButton = new Button(this);
        LayoutParams buttonLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setMargins(0, 100, 0, 100);
        registerButton.setTextSize(20);
        registerButton.setText("Register my device Id");
        registerButton.setLayoutParams(buttonLayout);
        registerButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An empty deviceId means the intent supplied no id, so no request is made.
                if (TextUtils.isEmpty(deviceId)) {
                    Toast.makeText(DeviceIdActivity.this, "Unknown error occurred", Toast.LENGTH_LONG).show();
                    return;
                }
                progressDialog = ProgressDialog.show(DeviceIdActivity.this, "Device registration", " Waiting", true);
                // Cancelable so the back key closes the dialog, which calls onCancel and stops the
                // task.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(DeviceIdActivity.this);

                // A new task on each click, since an AsyncTask instance can be executed only once.
                registerTask = new RegisterTask();
                registerTask.execute(deviceId);
            }
        });

        Button copyButton = new Button(this);
        copyButton.setTextSize(20);
        copyButton.setText("Copy in clipboard");
        LayoutParams copyLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        copyLayout.setMargins(0, 100, 0, 100);
        copyButton.setLayoutParams(copyLayout);
        copyButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ClipboardManager clipboard = (ClipboardManager) DeviceIdActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The device id is used both as the clip label and as its text.
                    ClipData clip = ClipData.newPlainText(Configuration.getDeviceId(), Configuration.getDeviceId());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(v.getContext(), "Device Id copied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button buttonClose = new Button(this);
        LayoutParams buttonCloseLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonCloseLayout.setMargins(0, 100, 0, 100);
        buttonClose.setTextSize(20);
        buttonClose.setText("Dismiss");
        buttonClose.setLayoutParams(buttonCloseLayout);
        buttonClose.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // get the root activity of the application to open it back
                Intent intent = v.getContext().getPackageManager().getLaunchIntentForPackage(v.getContext().getPackageName());
                if (intent != null) {
                    // NEW_TASK together with CLEAR_TASK clears the task the launch activity
                    // belongs to, including this screen, and starts it fresh as the root.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    v.getContext().startActivity(intent);
                }
            }
        });

        layout.addView(statusView);
        layout.addView(deviceIdView);
        layout.addView(registerButton);
        layout.addView(copyButton);
        layout.addView(buttonClose);
        setContentView(layout);
    }

    /**
     * Raw AsyncTask that takes the device id as its single parameter and returns the JSONObject
     * from ApiClient.register, or null when the SDK is not ready.
     */
    final class RegisterTask extends AsyncTask implements FaInternalComponent {

        /**
         * Assigned only in init, which receives the hub through the component interface.
         */
        private ApiClient client;

        @Override
        protected Object doInBackground(Object[] objects) {
            String deviceId = (String) objects[0];
            // componentInit is handed this component; a false result makes the task return null,
            // so onPostExecute shows the connection error.
            if (!NorleNorInternal.componentInit(this)) {
                Log.d(this.getClass().getName(), "NorleNor SDK not initialized...");
                return null;
            }
            return client.register(deviceId);
        }

        @Override
        public void init(AnalyticsHub hub) {
            client = hub.apiClient;
        }

        @Override
        protected void onPostExecute(Object o) {
            JSONObject result = (JSONObject) o;
            super.onPostExecute(result);
            if (result != null) {
                TextView text = DeviceIdActivity.this.statusView;
                // A missing success flag counts as failure. On success the name is read from
                // result.device.name; if any of those keys is absent, getJSONObject or getString
                // throws and the generic success text is shown instead.
                if (result.optBoolean("success", false)) {
                    try {
                        text.setText("Your device is successfully registered under the name: \n\n " +
                                result.getJSONObject("result").getJSONObject("device").getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        text.setText("Your device is successfully registered !");
                    }
                } else {
                    text.setTextColor(Color.RED);
                    // errorId defaults to 0 when absent; code 3 shows the server message alone,
                    // and any other code prefixes it, e.g. {"errorId":5,"error_message":"x"} shows
                    // " An error occurred when registering your device id :x".
                    int errorId = result.optInt("errorId", 0);
                    if (errorId == 3) {
                        text.setText(result.optString("error_message"));
                    } else {
                        text.setText(" An error occurred when registering your device id :" + result.optString("error_message"));
                    }
                }
            } else {
                // A null result arrives when componentInit fails or when client.register returns
                // null.
                DeviceIdActivity.this.statusView.setTextColor(Color.RED);
                DeviceIdActivity.this.statusView.setText("Could not connect to the server to register the device. Check your connection and the status initialization of NorleNor SDK.");
            }
            // Reached on every outcome, so the progress dialog closes whatever the server
            // answered.
            DeviceIdActivity.this.progressDialog.dismiss();
        }
    }

}
