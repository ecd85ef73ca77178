package com.jalnoria.eber.utils;

import android.util.Log;

/**
 * The app's one place for log output: debug lines and caught exceptions.
 */
public class AppLog {

    /**
     * Only static methods, so no instance is made.
     */
    private AppLog() {
    }

    /**
     * Logs msg at debug level. A null msg is skipped, since android.util.Log rejects it.
     */
    public static void Log(String tag, String msg) {
        if (msg != null) {
            Log.d(tag, msg);
        }
    }

    /**
     * Logs a caught exception with its stack trace at error level.
     */
    public static void handleException(String tag, Exception e) {
        // String.valueOf gives the class name and message and is never null, so the message is
        // never rejected.
        Log.e(tag, String.valueOf(e), e);
    }
}
