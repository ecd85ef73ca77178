/*
 * Downloads one image by HTTP GET on a background thread, saves it to the file
 * ImageHelper.createImageFile gives, and hands the result to a listener with the caller's service
 * code. The constructor starts the task only when Utils reports a connection, so otherwise nothing
 * is downloaded and no callback follows. The listener receives the file's absolute path on success
 * and an empty string on any failure.
 */
package com.jalnoria.eber.parse;

import android.content.Context;
import android.os.AsyncTask;

import com.jalnoria.eber.interfaces.AsyncTaskCompleteListener;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.ImageHelper;
import com.jalnoria.eber.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPhotoTask {
    private AsyncTaskCompleteListener asyncTaskCompleteListener;
    private int serviceCode;
    private String url;
    private ImageHelper imageHelper;
    private String TAG = "DownloadTask";


    public DownloadPhotoTask(Context context, String webServiceUrl, int serviceCode,
                             AsyncTaskCompleteListener asyncTaskCompleteListener) {
        imageHelper = new ImageHelper(context);
        this.url = webServiceUrl;
        this.serviceCode = serviceCode;
        if (Utils.isInternetConnected(context)) {
            this.asyncTaskCompleteListener = asyncTaskCompleteListener;
            // The shared thread pool, so downloads do not queue behind other AsyncTasks on the
            // serial executor, and no thread is left behind per download.
            new AsyncHttpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }
    }

    private class AsyncHttpTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... param) {
            String fileURL = param[0];
            HttpURLConnection httpConn = null;
            try {
                URL url = new URL(fileURL);
                httpConn = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: a read may stall up to 90 s and connecting may
                // take up to 100 s before an exception ends the download.
                httpConn.setReadTimeout(90000);
                httpConn.setConnectTimeout(100000);
                httpConn.setRequestMethod("GET");
                httpConn.connect();
                int responseCode = httpConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    File imageFile = imageHelper.createImageFile();
                    // Try-with-resources closes both streams before the path is returned, so the
                    // file is fully written when the listener receives it.
                    try (InputStream inputStream = httpConn.getInputStream();
                         FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        // Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte
                        // image is written as 1024, 1024 and 452 bytes.
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                    }
                    AppLog.Log(TAG, "File Downloaded");
                    return imageFile.getAbsolutePath();
                } else {
                    System.out.println("Http status code " + responseCode);
                }
            } catch (MalformedURLException e) {
                AppLog.handleException(TAG, e);
            } catch (FileNotFoundException e) {
                AppLog.handleException(TAG, e);
            } catch (IOException e) {
                AppLog.handleException(TAG, e);
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
            // Reached after a non-200 status or a logged exception; the empty string is the
            // failure signal the listener gets.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; the listener is set here because the task is started only
            // after it is assigned.
            asyncTaskCompleteListener.onTaskCompleted(result, serviceCode);
        }
    }
}
