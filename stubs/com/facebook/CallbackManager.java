// Stand-in for the Facebook SDK's CallbackManager: turns the result of the login activity that
// LoginManager started into a call of the registered FacebookCallback<LoginResult>.
// RESULT_OK with the extras LoginManager.EXTRA_ID, EXTRA_FIRST_NAME, EXTRA_LAST_NAME (and
// EXTRA_EMAIL when the account has one) gives onSuccess; RESULT_OK without them, or any other
// result code but RESULT_CANCELED, gives onError; RESULT_CANCELED gives onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallbackManager {
    private static final String[] PROFILE_KEYS = {LoginManager.EXTRA_ID, LoginManager.EXTRA_FIRST_NAME,
            LoginManager.EXTRA_LAST_NAME, LoginManager.EXTRA_EMAIL};
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * The stand-in's link to LoginManager.registerCallback, which calls it.
     */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Returns false when the result is not the login's (another request code, or no callback).
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode != Activity.RESULT_OK) {
            loginCallback.onError(new FacebookException("login failed, result code " + resultCode));
        } else {
            Map<String, String> profile = new LinkedHashMap<>();
            for (String key : PROFILE_KEYS) {
                String value = data == null ? null : data.getStringExtra(key);
                if (value != null) {
                    profile.put(key, value);
                }
            }
            if (profile.containsKey(LoginManager.EXTRA_ID) && profile.containsKey(LoginManager.EXTRA_FIRST_NAME)
                    && profile.containsKey(LoginManager.EXTRA_LAST_NAME)) {
                loginCallback.onSuccess(new LoginResult(new AccessToken(profile)));
            } else {
                loginCallback.onError(new FacebookException("login result carries no account"));
            }
        }
        return true;
    }
}
