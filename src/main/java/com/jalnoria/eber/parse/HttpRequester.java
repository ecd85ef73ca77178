package com.jalnoria.eber.parse;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalnoria.eber.interfaces.AsyncTaskCompleteListener;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Sends a JSON body with the given method and passes the reply to the listener with serviceCode,
 * after ParseContent.parseSessionToken has checked it for an ended session.
 */
public class HttpRequester {
    /**
     * In milliseconds, and for connecting only; no limit is set here on reading the reply.
     */
    private static final int CONNECTION_TIMEOUT = 60000;
    private JSONObject body;
    private String method;
    private int serviceCode;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    private String TAG = "HttpRequester";
    private Context context;

    /**
     * Starts the request at once. AsyncTask.execute must run on the main thread, so construct this
     * there. The method must be a name HttpURLConnection accepts; any other makes setRequestMethod
     * throw, which is logged, and the reply is then null.
     */
    public HttpRequester(Context context, String url, JSONObject body, int serviceCode,
                         AsyncTaskCompleteListener asyncTaskCompleteListener, String method) {
        this.context = context;
        this.body = body;
        this.serviceCode = serviceCode;
        this.method = method;
        // Without a connection no request is made and the listener is never called.
        if (Utils.isInternetConnected(context)) {
            // Set only when a request is actually sent.
            this.asyncTaskCompleteListener = asyncTaskCompleteListener;
            new AsyncHttpRequest().execute(url);
        }
    }

    /**
     * readLine drops line breaks, so a multi-line body comes back joined onto one line.
     */
    private String getResponse(InputStream inputStream) throws IOException {
        StringBuilder response = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        }
        return response.toString();
    }

    private class AsyncHttpRequest extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... url) {
            // Only the first url is requested; any others are ignored.
            AppLog.Log("URL", url[0]);
            AppLog.Log(TAG, String.valueOf(body));
            String responseString = null;
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url[0]).openConnection();
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                httpURLConnection.setRequestMethod(method);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setRequestProperty("Content-Type",
                        "application/json; charset=UTF-8");
                httpURLConnection.setDoInput(true);
                // A GET carries no body: HttpURLConnection would turn it into a POST.
                if (body != null && !"GET".equalsIgnoreCase(method)) {
                    httpURLConnection.setDoOutput(true);
                    try (OutputStream os = httpURLConnection.getOutputStream()) {
                        os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Sends the request and blocks until the status line arrives.
                int statusCode = httpURLConnection.getResponseCode();
                AppLog.Log(TAG, "StatusCode= " + statusCode);
                // Any status has its body read; one that is not 2xx may have none, and then gives
                // null.
                InputStream in = statusCode / 100 == 2 ? httpURLConnection.getInputStream()
                        : httpURLConnection.getErrorStream();
                if (statusCode / 100 != 2) {
                    // Moves the status to onProgressUpdate, which runs on the main thread where a
                    // toast can be shown.
                    publishProgress(statusCode);
                }
                if (in != null) {
                    responseString = getResponse(in);
                }
            } catch (Exception e) {
                AppLog.handleException(TAG, e);
            } finally {
                // Runs whether or not the request succeeded, so the connection is always released.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return responseString;
        }

        /**
         * Shows the http_error_&lt;status&gt; text for a status that has one (404, 413, 500, 502,
         * 503, 504).
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            int id = context.getResources().getIdentifier("http_error_" + values[0], "string",
                    context.getPackageName());
            // getIdentifier returns 0 when no string of that name exists, so other statuses show
            // nothing.
            if (id != 0) {
                Utils.showToast(context.getString(id), context);
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // not logged: a reply may carry one-time codes, which SignInActivity keeps out of the log
            // An empty reply, or one that ends the session (451, 474), never reaches the listener;
            // an empty one, a failed request, closes the progress dialog shown for it.
            if (TextUtils.isEmpty(response)) {
                Utils.hideCustomProgressDialog();
            }
            // Also false when null was passed as the listener.
            if (null != asyncTaskCompleteListener
                    && ParseContent.getInstance().parseSessionToken(response)) {
                asyncTaskCompleteListener.onTaskCompleted(response, serviceCode);
            }
        }
    }
}
