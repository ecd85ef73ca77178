// Stand-in for the Facebook SDK's GraphRequest: newMeRequest(...).executeAsync() answers on the
// main thread with the profile fields that the login result carried (only those named in the
// "fields" parameter, when it is set).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns void, while the SDK's executeAsync returns a GraphRequestAsyncTask and sends the
     * request to the Graph API over the network.
     */
    public void executeAsync() {
        Map<String, String> fields = new LinkedHashMap<>(accessToken.getProfile());
        String asked = parameters.getString("fields");
        if (asked != null) {
            Map<String, String> chosen = new LinkedHashMap<>();
            for (String field : asked.split(",")) {
                String value = fields.get(field.trim());
                if (value != null) {
                    chosen.put(field.trim(), value);
                }
            }
            fields = chosen;
        }
        JSONObject object = new JSONObject(fields);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse()));
    }
}
