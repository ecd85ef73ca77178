/*
 * Lets a newly registered user enter a referral code. Apply checks that the field isn't empty,
 * shows a progress dialog and sends the code with the user id and session token under service code
 * 6. On success it stores that a referral was applied and moves to the drawer; on failure it
 * toasts the server's error code and stays. Skip moves to the drawer without sending anything.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers a new user to apply another user's referral code; Apply and Skip both end in the drawer,
 * Apply only once the server took the code.
 */
public class ReferralEnterActivity extends BaseAppCompatActivity {
    private MyFontEdittextView etReferralCode;
    private MyFontButton btnApply, btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_enter);
        etReferralCode = (MyFontEdittextView) findViewById(R.id.etReferralCode);
        btnApply = (MyFontButton) findViewById(R.id.btnApply);
        btnSkip = (MyFontButton) findViewById(R.id.btnSkip);
        btnApply.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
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
            case R.id.btnApply:
                if (isValidate()) {
                    // The code is sent trimmed, the same text isValidate checked.
                    applyReferralCode(etReferralCode.getText().toString().trim());
                }
                break;
            case R.id.btnSkip:
                // Skipping stores nothing, so the applied-referral flag keeps whatever value it
                // had.
                goToMainDrawerActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isValidate() {
        // Only emptiness is checked here; the server decides if the code is valid.
        if (TextUtils.isEmpty(etReferralCode.getText().toString().trim())) {
            Utils.showToast(getString(R.string.msg_enter_referral_code), this);
            etReferralCode.requestFocus();
            return false;
        }
        return true;
    }

    private void applyReferralCode(String referralCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", preferenceHelper.getUserId());
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            jsonObject.accumulate("referral_code", referralCode);
            // The dialog is shown before the request is sent, and onTaskCompleted hides it for
            // each code-6 reply, empty or not.
            Utils.showCustomProgressDialog(this, getString(R.string.msg_loading), false, null);
            new HttpRequester(this, "https://rides.example/apply_referral_code", jsonObject, 6, this, "POST");
        } catch (JSONException e) {
            AppLog.handleException("ReferralEnterActivity", e);
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        if (serviceCode == 6) {
            // Hidden before the empty check, so an empty reply doesn't leave the progress dialog
            // up.
            Utils.hideCustomProgressDialog();
            if (!TextUtils.isEmpty(response)) {
                AppLog.Log("APPLY_REFERRAL_CODE", response);
                getApplyReferralResponse(response);
            }
        }
    }

    private void getApplyReferralResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                // Stores 1 before moving on, and only when the server reports success.
                preferenceHelper.putIsApplyReferral(1);
                Utils.showMessageToast(jsonObject.getString("message"), this);
                goToMainDrawerActivity();
            } else {
                // The server's error code goes to showErrorToast, and the user stays here to try
                // again or skip.
                Utils.showErrorToast(jsonObject.getString("error_code"), this);
            }
        } catch (JSONException e) {
            // A reply that can't be read leaves the user on this screen.
            AppLog.handleException("ReferralEnterActivity", e);
        }
    }

    @Override
    public void goWithBackArrow() {

    }
}
