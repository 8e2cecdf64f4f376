/*
 * Activity that, when created, passes itself to SdkValidator.attach, then switches the validator
 * off with SdkValidator.setEnabled(false) and logs the call.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorbevex.android.internal.logging.Logger;
import com.dorbevex.android.internal.util.SdkValidator;

public class FaSDKValidatorActivity extends Activity {

    private final static Logger log = new Logger(FaSDKValidatorActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 50, 50, 50);
        layout.setGravity(Gravity.CENTER);

        SdkValidator.attach(this);
        SdkValidator.setEnabled(false);
        log.debug("FaSDKValidatorActivity #onCreate");
    }
}
