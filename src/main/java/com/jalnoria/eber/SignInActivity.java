/*
 * Signs a rider in, either with email and password or through a Facebook or Google account, and
 * finishes registration for social accounts the server does not yet know. Each server call is
 * created with a numeric service code and this activity as listener, and onTaskCompleted routes
 * the answer by that code to the matching parser. A social sign-in fills the social* fields and
 * posts them. If the lookup fails, a dialog asks for email and phone, presets the country code
 * from the device location, may verify one-time codes, and then sends a multipart registration
 * with the downloaded profile photo path. Location and storage permissions are checked in onStart,
 * and the storage answer decides whether a social sign-in starts at once or after a prompt.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnoria.eber.components.CustomCountryDialog;
import com.jalnoria.eber.components.CustomDialogEnable;
import com.jalnoria.eber.components.CustomDialogVerifyAccount;
import com.jalnoria.eber.components.CustomDialogVerifyDetail;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.CountryCode;
import com.jalnoria.eber.parse.DownloadPhotoTask;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.parse.MultiPartRequester;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.LocationHelper;
import com.jalnoria.eber.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseAppCompatActivity implements TextView.OnEditorActionListener,
        LocationHelper.OnLocationReceived {
    /**
     * edtEmailRegDialog and edtContactNumberRegDialog live in the required-field dialog, not the
     * activity layout, and stay null until openRequiredFieldDialog inflates it; setCountry, the
     * country picker and register all read them.
     */
    private MyFontEdittextView etSignInEmail, etSignInPassword, edtEmailRegDialog, edtContactNumberRegDialog;
    private MyFontButton btnSignIn, btnRegisterDialog;
    private CustomCountryDialog customCountryDialog;
    private CustomDialogVerifyAccount dialogForgotPassword;
    private CustomDialogVerifyDetail customDialogVerifyDetail;
    private CustomDialogEnable customDialogEnable;
    private ImageView btnSignInFacebook, btnSignInGoogle, ivFacebook, ivGoogle;
    private MyAppTitleFontTextView tvGotoRegister, tvForgotPassword;
    private CallbackManager callbackManager;
    /**
     * Profile data from the last Facebook or Google sign-in; socialLogin and register read these
     * fields, so they must be filled before either is called.
     */
    private String socialEmail, socialId, socialPhotoUrl, socialFirstName, socialLastName;
    private LocationHelper locationHelper;
    /**
     * Last known location, taken once in onConnected; getServicesCountry geocodes it only when it
     * is non-null.
     */
    private Location location;
    /**
     * Countries parsed from the server for the registration dialog; setCountry indexes into it
     * directly, so it must hold at least one entry before any setCountry call.
     */
    private ArrayList<CountryCode> countryList;
    private MyFontTextViewMedium tvCountryCodeRegDialog;
    private Dialog dialogRequiredField;
    /**
     * socialImageFilePath starts empty and is replaced by the result of the photo download (code
     * 57); register sends it as pictureData whatever it holds. loginBy becomes "facebook" or
     * "google" once a provider returns a profile, and the two otp fields hold the codes returned
     * by the verification call.
     */
    private String cityName, countryName, socialImageFilePath = "", loginBy = "", otpForEmail, otpForSMS;
    /**
     * isEmailVerify and isSMSVerify decide whether registration goes through the one-time-code
     * dialog. isAsked marks that storage permission was already requested or granted, so the
     * social buttons skip the prompt; isFacebook records which provider the pending permission
     * request belongs to.
     */
    private boolean isEmailVerify, isSMSVerify, isFacebook = false, isAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // googleSignIn and signOut both use locationHelper.googleApiClient, so the helper must
        // exist before any social button can be used.
        locationHelper = new LocationHelper(this);
        locationHelper.setLocationReceivedLister(this);
        btnSignIn = (MyFontButton) findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(this);
        tvForgotPassword = (MyAppTitleFontTextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(this);

        etSignInEmail = (MyFontEdittextView) findViewById(R.id.etSignInEmail);
        etSignInPassword = (MyFontEdittextView) findViewById(R.id.etSignInPassword);
        etSignInPassword.setOnEditorActionListener(this);
        btnSignInGoogle = (ImageView) findViewById(R.id.btnSignInGoogle);
        btnSignInGoogle.setOnClickListener(this);
        btnSignInFacebook = (ImageView) findViewById(R.id.btnSignInFacebook);
        btnSignInFacebook.setOnClickListener(this);

        tvGotoRegister = (MyAppTitleFontTextView) findViewById(R.id.tvGoRegister);
        tvGotoRegister.setOnClickListener(this);
        // registerCallForFacebook and onActivityResult both rely on this manager; Facebook results
        // come back through onActivityResult and are forwarded here.
        callbackManager = CallbackManager.Factory.create();
        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);
        ivGoogle = (ImageView) findViewById(R.id.ivGoogle);
        ivGoogle.setOnClickListener(this);


        countryList = new ArrayList<>();
        // The verification flags are read once per creation, so a preference change takes effect
        // only when the activity is created again.
        isEmailVerify = preferenceHelper.getIsUserEmailVerification();
        isSMSVerify = preferenceHelper.getIsUserSMSVerification();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume so admin-approval and connectivity callbacks reach onAdminApproved,
        // onAdminDeclined and onNetworkConnectionChanged in this screen.
        setAdminApprovedListener(this);
        setConnectivityListener(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start: with location permission the helper starts at once, otherwise a
        // request with code 2 goes out and its answer arrives in onRequestPermissionsResult.
        checkPermission();
        // If storage is already granted, isAsked turns true and the social buttons start sign-in
        // directly instead of asking first.
        checkStoragePermissionGranted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with locationHelper.onStart, which checkPermission or goWithLocationPermission
        // call once permission is available.
        locationHelper.onStop();
    }

    /**
     * Registers the result callback and then opens the Facebook login asking only for the email
     * permission. A success shows a progress dialog that stays up until the profile request in
     * getFacebookProfileDetail completes.
     */
    private void registerCallForFacebook() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Utils.showCustomProgressDialog(SignInActivity.this, "", false, null);
                getFacebookProfileDetail(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Utils.showToast("Can't sign in using facebook", SignInActivity.this);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    /**
     * Asks the Graph API for id, first and last name and email (the fields set just below) and
     * runs asynchronously; the callback hides the progress dialog raised in
     * registerCallForFacebook before doing anything else.
     */
    private void getFacebookProfileDetail(AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Utils.hideCustomProgressDialog();
                // a failed profile request answers with no object
                if (object == null) {
                    return;
                }
                try {
                    // The picture URL is built from the account id with a fixed 250 by 250 size,
                    // so no extra request is needed to find it.
                    socialPhotoUrl = new URL("https://graph.facebook.com/" + object.getString("id") + "/picture?width=250&height=250").toString();
                    // Email is read only when present because an account may not share it; when
                    // socialEmail is empty, the required-field dialog leaves its email box
                    // editable.
                    if (object.has("email"))
                        socialEmail = object.getString("email");
                    // getString throws JSONException if id or a name is missing, which jumps to
                    // the catch below, so socialLogin is never called for an incomplete profile.
                    socialId = object.getString("id");
                    socialFirstName = object.getString("first_name");
                    socialLastName = object.getString("last_name");
                    loginBy = "facebook";
                    socialLogin("facebook");
                } catch (MalformedURLException | JSONException e) {

                    // Reached only when a field is missing or the URL cannot be formed; no server
                    // request is made in that case.
                    socialPhotoUrl = "";
                }
                // Placed after the try, so the raw profile is logged both when sign-in proceeds
                // and when parsing failed.
                AppLog.Log("fb response", object.toString());
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Request code 101 is the value onActivityResult checks to hand the returned intent to
     * handleGoogleSignInResult.
     */
    private void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(locationHelper.googleApiClient);
        startActivityForResult(signInIntent, 101);
    }


    /**
     * Google provides a single display name, so it goes whole into socialFirstName and the last
     * name is sent blank. A missing photo URL becomes an empty string, which storeSocialImagePath
     * later receives as is.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            socialId = acct.getId();
            socialEmail = acct.getEmail();
            socialPhotoUrl = acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString();
            socialFirstName = acct.getDisplayName();
            socialLastName = "";
            loginBy = "google";
            socialLogin("google");
        } else {
            AppLog.Log("Error", result.getStatus().toString());
            Utils.showToast("Can't sign in using google plus", this);
        }
    }

    /**
     * Called from onConnected, so each time the Google client connects the previously chosen
     * account is signed out and the next Google sign-in shows the account picker again; the result
     * is ignored.
     */
    private void signOut() {
        Auth.GoogleSignInApi.signOut(locationHelper.googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
            }
        });
    }

    /**
     * Only the "manual" type builds a request; any other type does nothing. Email, password,
     * device token and app version are posted under code 3, which onTaskCompleted sends to
     * getLoginResponse, and that method hides the progress dialog shown here.
     */
    private void signIn(String loginType) {

        AppLog.Log("SignInActivity", "SingIn valid");
        JSONObject jsonObject = new JSONObject();

        if (loginType.equalsIgnoreCase("manual")) {
            try {
                jsonObject.accumulate("email", etSignInEmail.getText().toString());
                jsonObject.accumulate("password", etSignInPassword.getText().toString());
                jsonObject.accumulate("device_type", "android");
                jsonObject.accumulate("device_token", preferenceHelper.getDeviceToken());
                jsonObject.accumulate("login_by", loginType);
                jsonObject.accumulate("app_version", getAppVersion());
                Utils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
                new HttpRequester(this, "https://rides.example/userslogin", jsonObject, 3, this, "POST");

            } catch (JSONException e) {
                AppLog.handleException("SignInActivity", e);
            }

        }
    }

    /**
     * Downloads the profile photo in the background under code 57; onTaskCompleted stores the
     * returned path in socialImageFilePath for register.
     */
    private void storeSocialImagePath(String socialImageUrl) {
        new DownloadPhotoTask(this, socialImageUrl, 57, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFacebook:
                // The first tap before storage is granted only requests the permission and records
                // the provider; goWithStoragePermission or the rationale dialog then starts that
                // sign-in. After that, isAsked is true and taps go straight to the provider.
                if (!isAsked)
                    checkStoragePermission(true);
                else
                    registerCallForFacebook();
                break;
            case R.id.ivGoogle:
                if (!isAsked)
                    checkStoragePermission(false);
                else
                    googleSignIn();
                break;
            case R.id.tvForgotPassword:
                openForgotPasswordDialog();
                break;
            // The keyboard Done action in onEditorAction takes the same validate-then-sign-in
            // path.
            case R.id.btnSignIn:
                if (isValidate())
                    signIn("manual");
                break;
            case R.id.tvGoRegister:
                goToRegisterActivity();
                break;
            // These two ids belong to the required-field dialog, which sets this activity as their
            // click listener when it is built.
            case R.id.tvCountryCodeRegDialog:
                openCountryCodeDialog();
                break;
            case R.id.btnRegisterDialog:
                validateData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // A null or empty response is dropped before the switch, so no handler runs for it.
        if (!TextUtils.isEmpty(response)) {
            switch (serviceCode) {
                case 2:
                    AppLog.Log("REGISTER", response);
                    getRegisterResponse(response, serviceCode);

                    break;
                case 57:
                    AppLog.Log("DOWNLOAD_PHOTO_TASK", response);
                    // This path is what register later sends as pictureData.
                    socialImageFilePath = response;
                    break;
                case 3:
                    AppLog.Log("LOGIN", response);
                    getLoginResponse(response, serviceCode);
                    break;
                case 58:
                    AppLog.Log("USER_SOCIAL_LOGIN", response);
                    handleSocialLoginResponse(response, serviceCode);
                    break;
                case 37:
                    AppLog.Log("FORGOT_PASSWORD", response);
                    getForgetPasswordResponse(response);
                    break;
                case 41:
                    // the response carries the one-time codes, so it is not logged
                    AppLog.Log("VERIFICATION", "response received");
                    getVerificationResponse(response);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Success is judged by parseContent.isSuccessWithStoreId. On success the required-field dialog
     * closes and the user goes to the referral screen when preferences report a referral,
     * otherwise to the main drawer. On failure only the progress dialog is hidden, so the form
     * stays open for another try.
     */
    private void getRegisterResponse(String response, int serviceCode) {

        if (parseContent.isSuccessWithStoreId(response, serviceCode)) {
            Utils.hideCustomProgressDialog();
            closeRequiredFieldDialog();
            if (preferenceHelper.getIsHaveReferral()) {
                goToReferralEnterActivity();
            } else {
                goToMainDrawerActivity();
            }

        } else {
            Utils.hideCustomProgressDialog();

        }


    }

    /**
     * The raw "success" flag decides whether the account exists; only when it is true does
     * parseContent check and store the result before the main drawer opens.
     */
    private void handleSocialLoginResponse(String response, int serviceCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                if (parseContent.isSuccessWithStoreId(response, serviceCode)) {
                    Utils.hideCustomProgressDialog();
                    goToMainDrawerActivity();

                }
            } else {
                // unknown social account: collect the missing fields and register it
                storeSocialImagePath(socialPhotoUrl);
                // The photo download starts before the dialog opens, so its path can arrive while
                // the user is still filling in the form.
                Utils.hideCustomProgressDialog();
                openRequiredFieldDialog();
            }
        } catch (JSONException e) {
            AppLog.handleException("SignInActivity", e);
        }

    }

    /**
     * The referral screen opens only when a referral is available and getIsApplyReferral returns
     * 0. For example, a referral flag of true with applied value 1 goes straight to the main
     * drawer. Registration, by contrast, checks only the first condition.
     */
    private void getLoginResponse(String response, int serviceCode) {

        if (parseContent.isSuccessWithStoreId(response, serviceCode)) {
            AppLog.Log("RegisterActivity", "LogIn Success");
            Utils.hideCustomProgressDialog();

            if (preferenceHelper.getIsHaveReferral() && preferenceHelper.getIsApplyReferral() == 0) {
                goToReferralEnterActivity();
            } else {
                goToMainDrawerActivity();
            }
        } else {
            Utils.hideCustomProgressDialog();
            AppLog.Log("RegisterActivity", "LogIn Failed");
        }
    }

    /**
     * On success the forgot-password dialog is dismissed and the server message shown. On failure
     * the dialog stays open so the email can be corrected, and the error code is turned into a
     * toast.
     */
    private void getForgetPasswordResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                if (dialogForgotPassword != null && dialogForgotPassword.isShowing()) {
                    dialogForgotPassword.dismiss();
                }
                String messageCode = jsonObject.getString("message");
                Utils.showMessageToast(messageCode, this);
                Utils.hideCustomProgressDialog();


            } else {

                Utils.hideCustomProgressDialog();
                String errorCode = jsonObject.getString("error_code");
                Utils.showErrorToast(errorCode, this);

            }

        } catch (JSONException e) {
            AppLog.handleException("SignInActivity", e);
        }

    }

    /**
     * Checks run in order and stop at the first failure, which gets the focus and a toast: empty
     * email, invalid email, empty password, then a trimmed password shorter than 6 characters.
     * "12345" fails the last check and "123456" passes. Returns true only when no check failed.
     */
    @Override
    protected boolean isValidate() {
        boolean cancel = false;
        String error = null;
        if (TextUtils.isEmpty(etSignInEmail.getText().toString().trim())) {
            error = getString(R.string.msg_enter_email);
            etSignInEmail.requestFocus();

        } else if (!Utils.eMailValidation(etSignInEmail.getText().toString().trim())) {
            error = getString(R.string.msg_enter_valid_email);
            etSignInEmail.requestFocus();
        } else if (TextUtils.isEmpty(etSignInPassword.getText().toString().trim())) {
            error = getString(R.string.msg_enter_password);
            etSignInPassword.requestFocus();
        } else if (etSignInPassword.getText().toString().trim().length() < 6) {
            error = getString(R.string.msg_enter_valid_password);
            etSignInPassword.requestFocus();
        }
        if (error != null) {
            cancel = true;
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        return !cancel;
    }

    @Override
    public void goWithBackArrow() {

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started and finishAffinity closes every
        // activity of this task, so back never returns here.
        super.onBackPressed();
        backToMainActivity();
    }

    private void backToMainActivity() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finishAffinity();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The entered email is checked locally before any request is made. A valid one calls
     * forgotPassword and the dialog stays open until getForgetPasswordResponse reports success;
     * cancel just dismisses it.
     */
    private void openForgotPasswordDialog() {

        dialogForgotPassword = new CustomDialogVerifyAccount(this, getResources().getString(R.string.text_forgot_password)
                , getResources().getString(R.string.text_send), getResources().getString(R.string.text_cancel),
                getResources().getString(R.string.text_email), true) {

            @Override
            public void doWithEnable(EditText editText) {

                if (Utils.eMailValidation(editText.getText().toString())) {
                    forgotPassword(editText.getText().toString());
                } else {
                    Utils.showToast(getResources().getString(R.string.msg_enter_valid_email), SignInActivity.this);
                }
            }

            @Override
            public void doWithDisable() {
                dismiss();
            }

            @Override
            public void clickOnText() {
            }

        };
        dialogForgotPassword.show();
    }

    /**
     * Posts the email with type 1 under code 37, which onTaskCompleted routes to
     * getForgetPasswordResponse; that method hides the progress dialog shown here.
     */
    private void forgotPassword(String email) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", email);
            jsonObject.accumulate("type", 1);
            new HttpRequester(this, "https://rides.example/forgotpassword", jsonObject, 37, this, "POST");
            Utils.showCustomProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLog.handleException("SignInActivity", e);
        }
    }

    /**
     * Done on the password keyboard behaves like the sign-in button. Returning true consumes the
     * action; every other view or action returns false so the default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        boolean isDone = false;
        switch (v.getId()) {
            case R.id.etSignInPassword:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isValidate())
                        signIn("manual");
                    isDone = true;
                }
                break;
            default:
                isDone = false;
        }
        return isDone;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Closes the inherited internet dialog when connectivity returns and opens it when the
        // connection is lost.
        if (isConnected) {
            closedEnableDialogInternet();
        } else {
            openInternetDialog();
        }

    }

    @Override
    public void onGpsConnectionChanged(boolean isGpsOn) {
        // Same pattern for GPS: the inherited GPS dialog is shown while GPS is off and closed when
        // it comes back on.
        if (isGpsOn) {
            closedEnableDialogGps();
        } else {
            openGpsDialog();
        }

    }

    @Override
    public void onAdminApproved() {
        goWithAdminApproved();

    }

    @Override
    public void onAdminDeclined() {
        goWithAdminDecline();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: Google sign-in, 2: location permission, anything else goes to Facebook
        if (requestCode == 101) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        } else if (requestCode == 2) {
            // Re-runs checkPermission so location tracking starts if permission is now available,
            // or the request is made again.
            checkPermission();
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Live updates are ignored; only the one location taken in onConnected is ever geocoded.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // The snapshot may be null, in which case the registration dialog falls back to the first
        // country in the list.
        location = locationHelper.getLastLocation();
        signOut();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void checkPermission() {
        // Permission is requested only when both coarse and fine location are missing; if either
        // one is granted, the helper starts at once.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)

                        != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]
                            {android.Manifest.permission.ACCESS_FINE_LOCATION
                                    , android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            locationHelper.onStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is interrupted, is ignored. Code 2 is
        // location and 11 is storage; each handler reads only the first grant result.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    goWithLocationPermission(grantResults);
                    break;
                case 11:
                    goWithStoragePermission(grantResults);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * If granted, the provider recorded in isFacebook starts. If denied while a rationale may
     * still be shown, an explanation dialog opens. A denial without rationale does nothing here,
     * but isAsked is already true, so the next tap starts sign-in without storage.
     */
    private void goWithStoragePermission(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isFacebook)
                registerCallForFacebook();
            else
                googleSignIn();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openStoragePermissionDialog();
            }
        }
    }

    /**
     * Shares the customDialogEnable field with the location dialog, and opens only when no such
     * dialog is showing. Enable asks for storage again with code 11, and disable continues the
     * chosen social sign-in without the permission.
     */
    private void openStoragePermissionDialog() {

        if (customDialogEnable == null || !customDialogEnable.isShowing()) {
            customDialogEnable = new CustomDialogEnable(SignInActivity.this,
                    getResources().getString(R.string.msg_reason_for_social_storage_permission),

                    getString(R.string.text_i_am_sure),

                    getString(R.string.text_re_try)) {

                @Override
                public void doWithEnable() {
                    ActivityCompat.requestPermissions(SignInActivity.this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}
                            , 11);
                    closedPermissionDialog();
                }

                @Override
                public void doWithDisable() {
                    closedPermissionDialog();
                    if (isFacebook)
                        registerCallForFacebook();
                    else
                        googleSignIn();
                }
            };
            customDialogEnable.show();
        }
    }

    /**
     * The explanation dialog appears only when a rationale is wanted for both coarse and fine
     * location; a denial with neither rationale leaves the helper unstarted.
     */
    private void goWithLocationPermission(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.onStart();

        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                            this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                openPermissionDialog();
            }

        }
    }

    /**
     * Retry repeats the request with code 2. Declining closes the dialog and finishes every
     * activity of the task, so location permission is required to stay in the app.
     */
    private void openPermissionDialog() {

        if (customDialogEnable == null || !customDialogEnable.isShowing()) {
            customDialogEnable = new CustomDialogEnable(SignInActivity.this,
                    getResources().getString(R.string.msg_reason_for_permission_location),

                    getString(R.string.text_i_am_sure),

                    getString(R.string.text_re_try)) {

                @Override
                public void doWithEnable() {
                    ActivityCompat.requestPermissions(SignInActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION}
                            , 2);
                    closedPermissionDialog();
                }

                @Override
                public void doWithDisable() {

                    closedPermissionDialog();
                    finishAffinity();

                }
            };
            customDialogEnable.show();
        }
    }

    /**
     * Nulling the field lets the next permission prompt build a fresh dialog instead of finding an
     * old one.
     */
    private void closedPermissionDialog() {
        if (customDialogEnable != null && customDialogEnable.isShowing()) {
            customDialogEnable.dismiss();
            customDialogEnable = null;
        }
    }

    /**
     * Posts the provider's id and email with device data under code 58, which onTaskCompleted
     * sends to handleSocialLoginResponse; the progress dialog shown here is hidden there.
     */
    private void socialLogin(String loginType) {
        AppLog.Log("SignInActivity", "SingIn valid");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", socialEmail);
            jsonObject.accumulate("social_unique_id", socialId);
            jsonObject.accumulate("device_type", "android");
            jsonObject.accumulate("device_token", preferenceHelper.getDeviceToken());
            jsonObject.accumulate("login_by", loginType);
            jsonObject.accumulate("app_version", getAppVersion());

            Utils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
            new HttpRequester(this, "https://rides.example/user_social_login", jsonObject, 58, this, "POST");

        } catch (JSONException e) {
            AppLog.handleException("SignInActivity", e);
        }
    }

    /**
     * Reverse-geocodes the saved location on a background thread and keeps the first match.
     * Locale.US returns the country name in English for the prefix comparison in
     * getCountryCodeList.
     */
    protected class GetCityAsyncTask extends AsyncTask<String, Void, Address> {

        @Override
        protected Address doInBackground(String... locationValue) {
            Geocoder geoCoder = new Geocoder(SignInActivity.this, Locale.US);

            try {
                List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                // A null or empty result list falls through to return null, which onPostExecute
                // treats as nothing found.
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }

            } catch (IOException e) {
                AppLog.handleException("RegisterActivity", e);
                publishProgress();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Address address) {
            // With no address, the country code and city are left as they were. Otherwise the city
            // falls back from locality to sub-admin area to admin area; an address with no
            // locality but a sub-admin area uses the sub-admin area.
            if (address != null) {
                countryName = address.getCountryName();
                getCountryCodeList(countryName);
                if (address.getLocality() != null)
                    cityName = address.getLocality();
                else if (address.getSubAdminArea() != null)
                    cityName = address.getSubAdminArea();
                else
                    cityName = address.getAdminArea();
                AppLog.Log("RegisterActivity", "countryName= " + countryName);
                AppLog.Log("RegisterActivity", "cityName= " + cityName);
            }
        }
    }

    /**
     * Picks the first country whose upper-cased name starts with the upper-cased geocoded name.
     * With no match, the first entry is used; a null countryName throws inside the loop, is
     * caught, and also ends at index 0.
     */
    private void getCountryCodeList(String countryName) {
        try {
            for (int i = 0, size = countryList.size(); i < size; i++) {

                if (countryList.get(i).getCountryName().toUpperCase().
                        startsWith(countryName.toUpperCase())) {

                    setCountry(i);
                    return;
                }
            }
            setCountry(0);
        } catch (Exception e) {
            setCountry(0);
        }

    }

    /**
     * The list is cleared and parsed again each time the dialog opens. If parsing reports failure,
     * no country is set. Geocoding is used only when a location snapshot exists, and otherwise the
     * first country is chosen.
     */
    private void getServicesCountry() {

        countryList.clear();
        if (parseContent.paresServiceCountry(this, countryList)) {
            if (location != null) {

                new GetCityAsyncTask().execute();
            } else {
                setCountry(0);
            }


        }
    }

    /**
     * Clears any typed phone number because it was entered under the previous code, then shows the
     * new dial code and keeps the country name that register sends.
     */
    private void setCountry(int i) {
        edtContactNumberRegDialog.getText().clear();
        tvCountryCodeRegDialog.setText(countryList.get(i).getCountryPoneCode());
        countryName = countryList.get(i).getCountryName();
    }

    /**
     * A new dialog is built only when none is showing. The email box is prefilled and locked when
     * the provider supplied an address, and left empty and editable otherwise. Its buttons route
     * through onClick. getServicesCountry runs last because setCountry writes into the views
     * looked up here.
     */
    private void openRequiredFieldDialog() {
        if (dialogRequiredField == null || !dialogRequiredField.isShowing()) {
            dialogRequiredField = new Dialog(this);
            dialogRequiredField.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogRequiredField.setContentView(R.layout.layout_additional_fields);
            edtEmailRegDialog = (MyFontEdittextView) dialogRequiredField.findViewById(R.id.edtEmailRegDialog);
            edtContactNumberRegDialog = (MyFontEdittextView) dialogRequiredField.findViewById(R.id.edtContactNumberRegDialog);
            btnRegisterDialog = (MyFontButton) dialogRequiredField.findViewById(R.id.btnRegisterDialog);
            tvCountryCodeRegDialog = (MyFontTextViewMedium) dialogRequiredField.findViewById(R.id.tvCountryCodeRegDialog);
            edtEmailRegDialog.setText(socialEmail);
            if (TextUtils.isEmpty(socialEmail)) {
                edtEmailRegDialog.getText().clear();
                edtEmailRegDialog.setEnabled(true);

            } else {
                edtEmailRegDialog.setEnabled(false);
                edtContactNumberRegDialog.requestFocus();


            }
            btnRegisterDialog.setOnClickListener(this);
            tvCountryCodeRegDialog.setOnClickListener(this);
            WindowManager.LayoutParams layoutParams = dialogRequiredField.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogRequiredField.getWindow().setAttributes(layoutParams);
            dialogRequiredField.show();
            getServicesCountry();
        }


    }

    private void closeRequiredFieldDialog() {
        // Nulling the field makes the next openRequiredFieldDialog build a fresh dialog with fresh
        // views.
        if (dialogRequiredField != null && dialogRequiredField.isShowing()) {
            dialogRequiredField.dismiss();
            dialogRequiredField = null;
        }
    }

    /**
     * The dialog passes back positions in its own filtered list, so the lookup uses filterList and
     * not countryList. Choosing a country clears the phone box and toggles the soft keyboard for
     * entering the number.
     */
    private void openCountryCodeDialog() {
        customCountryDialog = null;
        customCountryDialog = new CustomCountryDialog(this, countryList) {
            @Override
            public void onSelect(int position, ArrayList<CountryCode> filterList) {
                edtContactNumberRegDialog.getText().clear();
                countryName = filterList.get(position).getCountryName();
                tvCountryCodeRegDialog.setText(filterList.get(position).getCountryPoneCode());
                ((InputMethodManager) SignInActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                customCountryDialog.dismiss();
            }
        };

        customCountryDialog.show();
    }

    private void validateData() {
        // The phone length is measured without trimming. The range is 5 to 13 characters
        // inclusive, so 4 or 14 fails and 13 passes.
        int len = edtContactNumberRegDialog.getText().toString().length();
        String error = null;

        if (TextUtils.isEmpty(edtEmailRegDialog.getText().toString().trim())) {
            error = getString(R.string.msg_enter_email);
            edtEmailRegDialog.requestFocus();

        } else if (!Utils.eMailValidation(edtEmailRegDialog.getText().toString().trim())) {
            error = getString(R.string.msg_enter_valid_email);
            edtEmailRegDialog.requestFocus();
        } else if (TextUtils.isEmpty(edtContactNumberRegDialog.getText().toString())) {
            error = getString(R.string.msg_enter_number);
            edtContactNumberRegDialog.requestFocus();
        } else if (len > 13 || len < 5) {
            error = getString(R.string.msg_enter_valid_number);
            edtContactNumberRegDialog.requestFocus();
        } else if (isEmailVerify || isSMSVerify) {
            OTPVerify();
        } else {
            register(loginBy);
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts email, phone and dial code with type 1 under code 41, which onTaskCompleted routes to
     * getVerificationResponse.
     */
    private void OTPVerify() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("email", edtEmailRegDialog.getText());
            jsonObject.accumulate("phone", edtContactNumberRegDialog.getText());
            jsonObject.accumulate("country_phone_code", tvCountryCodeRegDialog.getText().toString());
            jsonObject.accumulate("type", 1);
            new HttpRequester(this, "https://rides.example/verification", jsonObject, 41, this, "POST");
            Utils.showCustomProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLog.handleException("RegisterActivity", e);
        }
    }

    private void getVerificationResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // On success both codes are stored and the code dialog opens. If either key is
            // missing, getString throws after the progress dialog has already been hidden, so only
            // a log entry results and no dialog opens.
            if (jsonObject.getBoolean("success")) {
                Utils.hideCustomProgressDialog();
                otpForEmail = jsonObject.getString("otpForEmail");
                otpForSMS = jsonObject.getString("otpForSMS");
                openOTPVerifyDialog();
            } else {
                Utils.hideCustomProgressDialog();

                String errorCode = jsonObject.getString("error_code");

                Utils.showErrorToast(errorCode, this);
            }
        } catch (JSONException e) {
            AppLog.handleException("RegisterActivity", e);
        }
    }

    private void openOTPVerifyDialog() {
        if (customDialogVerifyDetail == null || !customDialogVerifyDetail.isShowing()) {
            // Only the channels that are enabled are compared. With both flags set, both codes
            // must match. A match dismisses the dialog and registers, and a mismatch shows a toast
            // and keeps the dialog open for another try.
            customDialogVerifyDetail = new CustomDialogVerifyDetail(this, isEmailVerify, isSMSVerify) {
                @Override
                public void doWithSubmit(EditText etEmailVerify, EditText etSMSVerify) {
                    if (isEmailVerify && isSMSVerify) {
                        if (otpForEmail.equals(etEmailVerify.getText().toString()) && otpForSMS.equals(etSMSVerify.getText().toString())) {
                            dismiss();
                            register(loginBy);
                        } else
                            Utils.showToast(getResources().getString(R.string.msg_otp_wrong), SignInActivity.this);
                    } else if (isEmailVerify) {
                        if (otpForEmail.equals(etEmailVerify.getText().toString())) {
                            dismiss();
                            register(loginBy);
                        } else
                            Utils.showToast(getResources().getString(R.string.msg_otp_wrong), SignInActivity.this);
                    } else {
                        if (otpForSMS.equals(etSMSVerify.getText().toString())) {
                            dismiss();
                            register(loginBy);
                        } else
                            Utils.showToast(getResources().getString(R.string.msg_otp_wrong), SignInActivity.this);
                    }
                }

                @Override
                public void doCancel() {
                    dismiss();
                }
            };
            customDialogVerifyDetail.show();
        }
    }

    /**
     * Sends a multipart registration under code 2, handled by getRegisterResponse. Names and id
     * come from the provider, while email, phone and dial code come from the dialog. city and
     * country come from geocoding or the picker, and pictureData is still the empty string until
     * the code-57 download reports back.
     */
    private void register(String loginBy) {


        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("first_name", socialFirstName);
        stringHashMap.put("last_name", socialLastName);
        stringHashMap.put("email", edtEmailRegDialog.getText().toString());
        stringHashMap.put("social_unique_id", socialId);
        stringHashMap.put("device_type", "android");
        stringHashMap.put("device_token", preferenceHelper.getDeviceToken());
        stringHashMap.put("phone", edtContactNumberRegDialog.getText().toString());
        stringHashMap.put("bio", "");
        stringHashMap.put("country_phone_code", tvCountryCodeRegDialog.getText().toString());
        stringHashMap.put("city", cityName);
        stringHashMap.put("device_timezone", Utils.getTimeZoneName());
        stringHashMap.put("address", "");
        stringHashMap.put("country", countryName);
        stringHashMap.put("zipcode", "");
        stringHashMap.put("login_by", loginBy);
        stringHashMap.put("app_version", getAppVersion());
        stringHashMap.put("pictureData", socialImageFilePath);


        Utils.showCustomProgressDialog(this, getResources().getString(R.string.msg_waiting_for_registering), false, null);
        new MultiPartRequester(this, "https://rides.example/userregister", stringHashMap, 2, this);


    }

    private void checkStoragePermission(boolean isFacebook) {
        // Requests storage only when it is not granted and has not been asked for before. isAsked
        // is then set in every case, so the prompt appears at most once per activity instance. The
        // provider is recorded for goWithStoragePermission.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED && !isAsked) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }

        isAsked = true;
        this.isFacebook = isFacebook;
    }

    private void checkStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Only ever sets the flag to true; a permission later revoked does not reset it here.
            isAsked = true;
        }
    }
}
