/*
 * Sign-up screen with a toolbar and a country-code picker fed by the parser's service-country
 * list. Register validates the form, then posts the fields as a multipart request under service
 * code 2 while a progress dialog shows. Fields that don't apply to manual sign-up are sent empty.
 * When the parser accepts the reply, the stored referral flag picks the referral screen or the
 * drawer. Back goes to the launcher.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalnoria.eber.components.CustomCountryDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.CountryCode;
import com.jalnoria.eber.parse.MultiPartRequester;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers a user by hand: names, email, password, country code and phone, sent as the
 * multipart userregister request with login_by "manual" and no photo.
 */
public class RegisterActivity extends BaseAppCompatActivity {
    private MyFontEdittextView etRegisterFirstName, etRegisterLastName, etRegisterEmail,
            etRegisterPassword, etRegisterPhone;
    private MyFontTextViewMedium tvRegisterCountryCode;
    private MyFontButton btnRegister;
    private CustomCountryDialog customCountryDialog;
    private ArrayList<CountryCode> countryList;
    /**
     * Empty until a country is set; sent as "country" in the request.
     */
    private String countryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolBar();
        setTitleOnToolbar(getString(R.string.text_register_title));
        etRegisterFirstName = (MyFontEdittextView) findViewById(R.id.etRegisterFirstName);
        etRegisterLastName = (MyFontEdittextView) findViewById(R.id.etRegisterLastName);
        etRegisterEmail = (MyFontEdittextView) findViewById(R.id.etRegisterEmail);
        etRegisterPassword = (MyFontEdittextView) findViewById(R.id.etRegisterPassword);
        etRegisterPhone = (MyFontEdittextView) findViewById(R.id.etRegisterPhone);
        tvRegisterCountryCode = (MyFontTextViewMedium) findViewById(R.id.tvRegisterCountryCode);
        btnRegister = (MyFontButton) findViewById(R.id.btnRegister);
        tvRegisterCountryCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        countryList = new ArrayList<>();
        // The first country is chosen up front when the parser fills the list. Otherwise the code
        // view keeps its layout text and countryName stays empty.
        if (parseContent.paresServiceCountry(this, countryList) && !countryList.isEmpty()) {
            setCountry(countryList.get(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRegisterCountryCode:
                openCountryCodeDialog();
                break;
            case R.id.btnRegister:
                if (isValidate()) {
                    register();
                }
                break;
            default:
                break;
        }
    }

    private void setCountry(CountryCode countryCode) {
        countryName = countryCode.getCountryName();
        // The phone code shown here is the text register sends as country_phone_code.
        tvRegisterCountryCode.setText(countryCode.getCountryPoneCode());
    }

    private void openCountryCodeDialog() {
        // The dialog gets the full list, but onSelect indexes the filtered list it is handed, so
        // position refers to that list.
        customCountryDialog = new CustomCountryDialog(this, countryList) {
            @Override
            public void onSelect(int position, ArrayList<CountryCode> filterList) {
                setCountry(filterList.get(position));
                customCountryDialog.dismiss();
            }
        };
        customCountryDialog.show();
    }

    /**
     * The checks of SignInActivity: first name, email, a password of six or more, then a phone of
     * five to thirteen digits; the first failure is toasted.
     */
    @Override
    protected boolean isValidate() {
        String error = null;
        String email = etRegisterEmail.getText().toString().trim();
        String password = etRegisterPassword.getText().toString().trim();
        // The length counts every character of the untrimmed phone text. For example, "98765" is 5
        // and passes, "1234" is 4 and fails, and 14 characters fail.
        int len = etRegisterPhone.getText().toString().length();
        // The last name isn't checked, so it may be sent empty.
        if (TextUtils.isEmpty(etRegisterFirstName.getText().toString().trim())) {
            error = getString(R.string.msg_enter_first_name);
            etRegisterFirstName.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            error = getString(R.string.msg_enter_email);
            etRegisterEmail.requestFocus();
        } else if (!Utils.eMailValidation(email)) {
            error = getString(R.string.msg_enter_valid_email);
            etRegisterEmail.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            error = getString(R.string.msg_enter_password);
            etRegisterPassword.requestFocus();
        } else if (password.length() < 6) {
            error = getString(R.string.msg_enter_valid_password);
            etRegisterPassword.requestFocus();
        } else if (len == 0) {
            error = getString(R.string.msg_enter_number);
            etRegisterPhone.requestFocus();
        } else if (len > 13 || len < 5) {
            error = getString(R.string.msg_enter_valid_number);
            etRegisterPhone.requestFocus();
        }
        // Only the first failure is toasted, and its field already has the focus.
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void register() {
        HashMap<String, String> map = new HashMap<>();
        map.put("first_name", etRegisterFirstName.getText().toString().trim());
        map.put("last_name", etRegisterLastName.getText().toString().trim());
        map.put("email", etRegisterEmail.getText().toString().trim());
        map.put("password", etRegisterPassword.getText().toString().trim());
        // Fields that don't apply to manual sign-up (social_unique_id, bio, city, address,
        // zipcode, pictureData) are sent as empty strings.
        map.put("social_unique_id", "");
        map.put("device_type", "android");
        map.put("device_token", preferenceHelper.getDeviceToken());
        // Sent untrimmed, the same text whose length isValidate checked.
        map.put("phone", etRegisterPhone.getText().toString());
        map.put("bio", "");
        map.put("country_phone_code", tvRegisterCountryCode.getText().toString());
        map.put("city", "");
        map.put("device_timezone", Utils.getTimeZoneName());
        map.put("address", "");
        map.put("country", countryName);
        map.put("zipcode", "");
        map.put("login_by", "manual");
        // Empty when the package info can't be read.
        map.put("app_version", getAppVersion());
        map.put("pictureData", "");
        Utils.showCustomProgressDialog(this, getString(R.string.msg_waiting_for_registering), false, null);
        // Service code 2 ties the reply to onTaskCompleted.
        new MultiPartRequester(this, "https://rides.example/userregister", map, 2, this);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        if (serviceCode == 2) {
            // Hidden before the empty check, so an empty reply doesn't leave the progress dialog
            // up.
            Utils.hideCustomProgressDialog();
            if (!TextUtils.isEmpty(response)) {
                AppLog.Log("REGISTER", response);
                // Only a reply the parser accepts moves on; otherwise the user stays on the form.
                if (parseContent.isSuccessWithStoreId(response, serviceCode)) {
                    if (preferenceHelper.getIsHaveReferral()) {
                        goToReferralEnterActivity();
                    } else {
                        goToMainDrawerActivity();
                    }
                }
            }
        }
    }

    @Override
    public void goWithBackArrow() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back doesn't use the back stack. It starts the launcher and finishes here, with the
        // slide animations reversed. The launcher goes straight to the drawer if a session token
        // is stored.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
