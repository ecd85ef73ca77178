package com.jalnoria.eber.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.jalnoria.eber.R;

import java.util.TimeZone;

/**
 * Static helpers shared by the screens and parsers: toasts, the progress dialog, checks and small
 * formatting.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * The one progress dialog on screen; showing another replaces it.
     */
    private static ProgressDialog progressDialog;

    private Utils() {
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text of string message_code_&lt;code&gt;, or the general message when there is none.
     */
    public static void showMessageToast(String code, Context context) {
        // A null code looks up message_code_null and so gets the general message.
        showToast(context.getString(getCodeString(context, "message_code_" + code,
                R.string.message_code_general)), context);
    }

    /**
     * Shows the text of string error_code_&lt;code&gt;, or the general error when there is none.
     */
    public static void showErrorToast(String code, Context context) {
        showToast(context.getString(getCodeString(context, "error_code_" + code,
                R.string.error_code_general)), context);
    }

    private static int getCodeString(Context context, String name, int general) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // 0 means no string of that name exists.
        return id != 0 ? id : general;
    }

    /**
     * Shows a progress dialog with message, after hiding one that is already shown.
     */
    public static void showCustomProgressDialog(Context context, String message,
                                                boolean cancelable,
                                                DialogInterface.OnCancelListener cancelListener) {
        // Hiding first means a dialog that is replaced can't be left on screen.
        hideCustomProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog if it is shown; does nothing otherwise, or when its screen is
     * already gone.
     */
    public static void hideCustomProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            AppLog.handleException(TAG, e);
        }
        // Cleared even when dismiss failed, so a stale dialog is not tried again.
        progressDialog = null;
    }

    public static boolean eMailValidation(String email) {
        // isEmpty also covers null, so null is never matched.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that counts as no connection.
        NetworkInfo networkInfo = connectivityManager == null ? null
                : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * @return the device's time zone id, e.g. "Europe/Paris"
     */
    public static String getTimeZoneName() {
        return TimeZone.getDefault().getID();
    }

    /**
     * @return n followed by its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th,
     * 21st, 22nd, 23rd, 31st
     */
    public static String getDayOfMonthSuffix(int n) {
        // 11 to 13 of each hundred take th: 111 gives 111th and 112 gives 112th, but 101 gives
        // 101st. A negative n always gets th, since % keeps its sign.
        if (n % 100 >= 11 && n % 100 <= 13) {
            return n + "th";
        }
        switch (n % 10) {
            case 1:
                return n + "st";
            case 2:
                return n + "nd";
            case 3:
                return n + "rd";
            default:
                return n + "th";
        }
    }

    /**
     * @return the distance unit's name: unit 1 is kilometres, any other value miles
     */
    public static String showUnit(Context context, int unit) {
        // Any value but 1, including 0, shows miles.
        return context.getString(unit == 1 ? R.string.text_unit_km : R.string.text_unit_mile);
    }
}
