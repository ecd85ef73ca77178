/*
 * Launcher screen that sends the app-settings request and then routes the user. With a stored
 * session token it moves straight to the drawer. Without one it shows the Sign in and Register
 * buttons. The settings reply, matched by service code 1, stores the API key and the two
 * verification flags.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: asks the server for the app settings, then goes straight to the drawer when a
 * session is stored, or shows the Sign in and Register buttons.
 */
public class MainActivity extends BaseAppCompatActivity {
    private MyFontButton btnSignIn, btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent before the session check, so the settings are stored on both paths.
        getAppSettings();
        // A non-empty stored session token counts as signed in; goToMainDrawerActivity finishes
        // this screen, so the layout is never set.
        if (!TextUtils.isEmpty(preferenceHelper.getSessionToken())) {
            goToMainDrawerActivity();
            return;
        }
        setContentView(R.layout.activity_main);
        btnSignIn = (MyFontButton) findViewById(R.id.btnSignIn);
        btnRegister = (MyFontButton) findViewById(R.id.btnRegister);
        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    private void getAppSettings() {
        // Service code 1 is how onTaskCompleted tells this reply apart.
        new HttpRequester(this, "https://rides.example/getappkeys", new JSONObject(), 1, this, "POST");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignIn:
                // Sign-in is started by hand rather than through a helper. It still finishes the
                // launcher, so back from sign-in leaves the app.
                startActivity(new Intent(this, SignInActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnRegister:
                goToRegisterActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Empty replies and other service codes are ignored.
        if (!TextUtils.isEmpty(response) && serviceCode == 1) {
            AppLog.Log("GET_APP_KEYS", response);
            // The API key is parsed from every non-empty reply, before the success flag is
            // checked.
            parseContent.parseApiKey(response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getBoolean throws JSONException when a key is missing or isn't a boolean. The
                // catch below then skips any flags not yet stored: with success true and no email
                // key, neither flag is written.
                if (jsonObject.getBoolean("success")) {
                    // SignInActivity reads these to decide on the OTP check before registering.
                    preferenceHelper.putIsUserEmailVerification(
                            jsonObject.getBoolean("is_user_email_verification"));
                    preferenceHelper.putIsUserSMSVerification(
                            jsonObject.getBoolean("is_user_sms_verification"));
                }
            } catch (JSONException e) {
                AppLog.handleException("MainActivity", e);
            }
        }
    }

    @Override
    protected boolean isValidate() {
        // No form on this screen.
        return false;
    }

    /**
     * Runs only from the toolbar's navigation button, which this screen never sets up, so it is
     * left empty.
     */
    @Override
    public void goWithBackArrow() {

    }
}
