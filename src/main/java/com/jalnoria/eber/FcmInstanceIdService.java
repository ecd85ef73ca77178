/*
 * Handles a refreshed push token: it stores the token in preferences, sends it to the server when
 * a session token exists, and passes it to the Hotline client. The server reply returns through
 * onTaskCompleted, which shows a message toast on success or an error toast built from error_code.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoria.eber.interfaces.AsyncTaskCompleteListener;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.parse.ParseContent;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.PreferenceHelper;
import com.jalnoria.eber.utils.Utils;
import com.freshdesk.hotline.Hotline;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>FcmInstanceIdService</h1>
 *  FcmInstanceIdService class for update token of provider on server.
 */
public class FcmInstanceIdService extends FirebaseInstanceIdService implements AsyncTaskCompleteListener {

    private PreferenceHelper preferenceHelper;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // The field is set here, at the entry point, because updateDeviceTokenOnServer reads it
        // afterwards.
        preferenceHelper = PreferenceHelper.getInstance(this);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AppLog.Log("FCM Token Refresh", refreshedToken);
        preferenceHelper.putDeviceToken(refreshedToken);
        // Without a session token the server update is skipped, but the token is still saved
        // locally and sent to Hotline.
        if (preferenceHelper.getSessionToken()!=null){
            updateDeviceTokenOnServer(refreshedToken);
        }
        sendRegistrationToHotLineServer(this,refreshedToken);
    }

    /**
     * This Function send new token for user to Server.
     * @param refreshedToken New token of device.
     */
    private void updateDeviceTokenOnServer(String refreshedToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            // The user id goes in under provider_id; the reply arrives with service code 35.
            jsonObject.accumulate("provider_id", preferenceHelper.getUserId());
            jsonObject.accumulate("device_token", refreshedToken);
            ParseContent.getInstance().getContext(this);
            new HttpRequester(this, "https://rides.example/updateuserdevicetoken", jsonObject,
                    35, this,"POST");
        } catch (JSONException e) {
            AppLog.handleException("FCM Token Refresh", e);
        }
    }
    private void sendRegistrationToHotLineServer(Context context,String token) {
        Hotline.getInstance(context).updateGcmRegistrationToken(token);
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // Empty or null replies are ignored; any other reply is handled the same way whatever its
        // service code.
        if (!TextUtils.isEmpty(response)){
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                if (jsonObject.getBoolean("success")){
                    String messageCode=jsonObject.getString("message");
                    Utils.showMessageToast(messageCode, this);
                }else {
                    String errorCode = jsonObject.getString("error_code");
                    Utils.showErrorToast(errorCode, this);
                }
            } catch (JSONException e) {
                AppLog.handleException("FCM Token Refresh", e);
            }
        }
    }
}
