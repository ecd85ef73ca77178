/*
 * Sends a map of fields as one multipart/form-data POST on a background thread and gives the
 * server's response text to a listener with the caller's service code. The constructor builds a
 * boundary from the current time and, only when Utils reports a connection, stores the listener
 * and starts the task. doInBackground writes each map entry through the shared dos stream, as a
 * text part or, for a non-empty "pictureData" value, as a file part, then closes the body and
 * reads the reply. Error statuses become toasts through onProgressUpdate, and the listener
 * receives null when the status is not 200 or an exception escapes.
 */
package com.jalnoria.eber.parse;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jalnoria.eber.R;
import com.jalnoria.eber.interfaces.AsyncTaskCompleteListener;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppRuntimeException;
import com.jalnoria.eber.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MultiPartRequester {
    private static final String LINE_FEED = "\r\n";
    private static final String TWO_HYPHENS = "--";
    private static final int CONNECTION_TIMEOUT = 60000;
    /**
     * The connection and stream are shared with addParameterPart and addFilePart, which write into
     * dos while doInBackground drives the request; each instance starts at most one task.
     */
    private HttpURLConnection httpURLConnection;
    private Map<String, String> map;
    private String boundary;
    private DataOutputStream dos;
    private int serviceCode;
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    private String TAG = "Multipart";
    private Context context;

    public MultiPartRequester(Context activity, String url, Map<String, String> data,
                              int serviceCode, AsyncTaskCompleteListener asyncTaskCompleteListener) {
        map = data;
        this.serviceCode = serviceCode;
        this.context = activity;
        // This boundary must match the one in the Content-type header, since every part and the
        // closing line are delimited by it; a time of 123 gives "*****123*****".
        boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
        if (Utils.isInternetConnected(activity)) {
            this.asyncTaskCompleteListener = asyncTaskCompleteListener;
            new AsyncHttpRequest().execute(url);
        }
    }

    /**
     * Reads the body line by line and joins the lines with no separator, since readLine strips
     * line endings: "{\n\"a\":1\n}" becomes "{\"a\":1}". On an IOException the text read so far is
     * returned, and the stream is closed either way.
     */
    private String getResponse(InputStream inputStream) {
        String line = "";
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder response = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            AppLog.handleException(TAG, e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                AppLog.handleException(TAG, e);
            }
        }
        return response.toString();
    }

    private class AsyncHttpRequest extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... url) {
            AppLog.Log("URL", url[0]);
            String responseString = null;
            try {
                // Raises the priority of the pool thread running this task.
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                URL mUrl = new URL(url[0]);
                httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setRequestProperty("Content-type", "multipart/form-data; boundary="
                        + boundary);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // getOutputStream must come after setDoOutput(true); from here every write goes
                // into the request body.
                dos = new DataOutputStream(httpURLConnection.getOutputStream());
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // The key matches "pictureData" in any letter case, but the value must be
                    // non-empty; an empty picture value is sent as an ordinary text part.
                    if (entry.getKey().equalsIgnoreCase("pictureData")
                            && !TextUtils.isEmpty(entry.getValue())) {
                        AppLog.Log("PICTURE FILE", " Created");
                        File file = new File(entry.getValue());
                        addFilePart(entry.getKey(), file);
                    } else {
                        AppLog.Log(entry.getKey(), entry.getValue());
                        addParameterPart(entry.getKey(), entry.getValue());
                    }
                }
                // final closing boundary line
                dos.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_FEED);
                // getResponseCode finishes sending the body and waits for the server's status.
                int statusCode = httpURLConnection.getResponseCode();
                AppLog.Log(TAG, "StatusCode= " + statusCode);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = httpURLConnection.getInputStream();
                    responseString = getResponse(in);
                } else {
                    // The status's error text is shown; the status is then thrown and caught
                    // below, so the listener receives null, the same as for network errors.
                    publishProgress(statusCode);
                    throw new AppRuntimeException("Your HTTP Connection is not OK");
                }
            } catch (Exception e) {
                AppLog.handleException(TAG, e);
            } finally {
                // If openConnection threw, httpURLConnection may still be null here.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return responseString;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the status published from doInBackground; only these
            // six statuses show a toast, and any other non-200 status passes silently.
            switch (values[0]) {
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Utils.showToast(context.getString(R.string
                                    .http_error_404),
                            context);
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    Utils.showToast(context.getString(R.string
                                    .http_error_500),
                            context);
                    break;
                case HttpURLConnection.HTTP_ENTITY_TOO_LARGE:
                    Utils.showToast(context.getString(R.string
                                    .http_error_413),
                            context);
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    Utils.showToast(context.getString(R.string
                                    .http_error_503),
                            context);
                    break;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    Utils.showToast(context.getString(R.string
                                    .http_error_504),
                            context);
                    break;
                case HttpURLConnection.HTTP_BAD_GATEWAY:
                    Utils.showToast(context.getString(R.string
                                    .http_error_502),
                            context);
                    break;
            }

        }

        @Override
        protected void onPostExecute(String response) {
            // The listener is set only when a request was started, and this guards the callback on
            // that. A failed request (null) also closes the progress dialog shown for it.
            if (TextUtils.isEmpty(response)) {
                Utils.hideCustomProgressDialog();
            }
            if (null != asyncTaskCompleteListener) {
                asyncTaskCompleteListener.onTaskCompleted(response, serviceCode);
            }
        }

        /**
         * Writes one text part: the boundary line, a Content-Disposition header naming the field,
         * a text/plain type, a blank line, then the value and CRLF. A null value is sent as an
         * empty body, and writeBytes sends one byte per char. An IOException is only logged, so
         * doInBackground goes on with the next entry.
         */
        private void addParameterPart(String parameterName, String value) {
            try {
                dos.writeBytes(TWO_HYPHENS + boundary + LINE_FEED);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + parameterName + "\""
                        + LINE_FEED);
                dos.writeBytes("Content-Type: text/plain" + LINE_FEED);
                dos.writeBytes(LINE_FEED);
                dos.writeBytes(value == null ? "" : value);
                dos.writeBytes(LINE_FEED);
            } catch (IOException e) {
                AppLog.handleException(TAG, e);
            }
        }

        /**
         * Writes one file part whose filename is the last "/" segment of the map's "pictureData"
         * value, e.g. "/storage/img/p.jpg" gives "p.jpg", followed by the file's raw bytes in
         * 1024-byte chunks and a closing CRLF. Any exception is only logged, and the file stream
         * is closed in finally.
         */
        private void addFilePart(String fieldName, File uploadFile) {
            FileInputStream fileInputStream = null;
            try {
                String[] fileName = map.get("pictureData").split("/");
                fileInputStream = new FileInputStream(uploadFile);
                dos.writeBytes(TWO_HYPHENS + boundary + LINE_FEED);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; " +
                        "filename=\"" + fileName[fileName.length - 1] + "\"" + LINE_FEED);
                dos.writeBytes("Content-Transfer-Encoding: binary" + LINE_FEED);
                dos.writeBytes(LINE_FEED);
                int maxBufferSize = 1024;
                byte[] buffer = new byte[maxBufferSize];
                int length = fileInputStream.read(buffer, 0, maxBufferSize);
                // read returns -1 at end of file, which ends the loop.
                while (length > 0) {
                    dos.write(buffer, 0, length);
                    length = fileInputStream.read(buffer, 0, maxBufferSize);
                }
                dos.writeBytes(LINE_FEED);
            } catch (Exception e) {
                AppLog.handleException(TAG, e);
            } finally {
                if (null != fileInputStream) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        AppLog.handleException(TAG, e);
                    }
                }
            }
        }
    }
}
