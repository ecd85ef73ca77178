// Stand-in for the Hotline (Freshdesk) chat SDK: keeps the push token it is handed, in the app's
// SharedPreferences "hotline_stand_in", where getGcmRegistrationToken() reads it back.
package com.freshdesk.hotline;

import android.content.Context;
import android.content.SharedPreferences;

public class Hotline {
    private static final String KEY_TOKEN = "gcm_registration_token";
    private final SharedPreferences preferences;

    private Hotline(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("hotline_stand_in", Context.MODE_PRIVATE);
    }

    public static Hotline getInstance(Context context) {
        return new Hotline(context);
    }

    public void updateGcmRegistrationToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getGcmRegistrationToken() {
        return preferences.getString(KEY_TOKEN, null);
    }
}
