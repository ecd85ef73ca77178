/*
 * Gives every screen the shared preference helper and parser, the toolbar set-up, a network and
 * GPS watch, the admin approval dialog and the common screen changes. The watch is a broadcast
 * receiver that setConnectivityListener registers and onPause unregisters, so a screen must call
 * setConnectivityListener again in each onResume to keep it. Every screen shown here does that.
 * The receiver passes each change to the listener; the default listener methods here open or close
 * non-cancelable dialogs that lead to the system settings. Admin news travels through the static
 * listener slot on AdminApprovedReceiver, which a screen fills in onResume and this class clears
 * in onPause. onDestroy dismisses any of the three dialogs still shown.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jalnoria.eber.components.CustomDialogEnable;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.interfaces.AsyncTaskCompleteListener;
import com.jalnoria.eber.interfaces.ConnectivityListener;
import com.jalnoria.eber.parse.ParseContent;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.PreferenceHelper;
import com.jalnoria.eber.utils.Utils;

/**
 * Base of every screen: the shared preferences and parser, the toolbar, the network and GPS
 * watch with its dialogs, the admin approval dialog and the common screen changes.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements
        View.OnClickListener, AsyncTaskCompleteListener, AdminApprovedReceiver.AdminApprovedListener,
        ConnectivityListener {
    private static final String TAG = "BaseAppCompatActivity";
    /**
     * Both are fetched in onCreate, so subclasses may use them only after calling super.onCreate.
     */
    public PreferenceHelper preferenceHelper;
    public ParseContent parseContent;
    /**
     * Stays null until initToolBar runs, so setToolbarRightSideButton must come after initToolBar.
     */
    public MyFontButton btnToolbar;
    private Toolbar toolbar;
    /**
     * Each holds the dialog while it may be showing and goes back to null when its closing method
     * runs.
     */
    private CustomDialogEnable dialogEnableInternet, dialogEnableGps, dialogAdminApproval;
    private ConnectivityListener connectivityListener;
    /**
     * Tracks the registration so the receiver is registered at most once per resume. It also keeps
     * onPause from unregistering a receiver that was never registered, which Android rejects with
     * an IllegalArgumentException.
     */
    private boolean isReceiverRegistered;

    /**
     * Feeds the connectivity listener: a connectivity change reports the network, a provider
     * change reports the GPS provider.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a listener or an action there is nothing to report.
            if (connectivityListener == null || intent.getAction() == null) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The state is read again from the system rather than from the intent extras, so
                // the listener always gets the current value.
                connectivityListener.onNetworkConnectionChanged(
                        Utils.isInternetConnected(BaseAppCompatActivity.this));
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                connectivityListener.onGpsConnectionChanged(isGpsEnabled());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceHelper = PreferenceHelper.getInstance(this);
        parseContent = ParseContent.getInstance();
        // Hands this activity to the shared parser. onResume repeats it for whichever screen comes
        // to the front.
        parseContent.getContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the parser toasts and navigates with its context, so it follows the screen shown
        parseContent.getContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once unregistered, no change is reported until the next setConnectivityListener call.
        if (isReceiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            isReceiverRegistered = false;
        }
        // Clears the static slot only while it still points here, so it never removes a listener
        // another screen has set. This also stops the static field from holding this activity
        // after it leaves the front.
        if (AdminApprovedReceiver.adminApprovedListener == this) {
            AdminApprovedReceiver.adminApprovedListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so no dialog window outlives its activity.
        closedEnableDialogInternet();
        closedEnableDialogGps();
        closedAdminApprovalDialog();
        super.onDestroy();
    }

    protected void initToolBar() {
        // The layout set by setContentView must contain R.id.toolbar, and that toolbar must
        // contain R.id.btnToolbar; call this after setContentView.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnToolbar = (MyFontButton) toolbar.findViewById(R.id.btnToolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // set after setSupportActionBar, which installs its own navigation listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goWithBackArrow();
            }
        });
    }

    public void setTitleOnToolbar(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Shows the right-side toolbar button with the given text and action; needs initToolBar first.
     */
    public void setToolbarRightSideButton(String text, View.OnClickListener onClickListener) {
        btnToolbar.setText(text);
        btnToolbar.setOnClickListener(onClickListener);
        btnToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Subclasses check their form input here; true lets the request be sent. Screens without a
     * form return false.
     */
    protected abstract boolean isValidate();

    /**
     * Called from the toolbar's navigation button, which initToolBar wires up.
     */
    public abstract void goWithBackArrow();

    public void setAdminApprovedListener(AdminApprovedReceiver.AdminApprovedListener listener) {
        // Writes a static field shared by all screens, so the last caller wins until its onPause
        // clears it.
        AdminApprovedReceiver.adminApprovedListener = listener;
    }

    /**
     * Watches the network and the GPS provider until onPause; the listener hears the current
     * state at once, then every change.
     */
    public void setConnectivityListener(ConnectivityListener listener) {
        // A second call only swaps the listener; the receiver stays registered once.
        connectivityListener = listener;
        if (!isReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            // The three-argument registerReceiver with an export flag exists from API 33
            // (TIRAMISU); older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(connectivityReceiver, intentFilter);
            }
            isReceiverRegistered = true;
        }
        listener.onNetworkConnectionChanged(Utils.isInternetConnected(this));
        listener.onGpsConnectionChanged(isGpsEnabled());
    }

    private boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Reports false when the system returns no LocationManager.
        return locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Stays until the network returns: the receiver closes it, settings leads to the wireless
     * settings, exit closes the app.
     */
    protected void openInternetDialog() {
        // Builds a new dialog only when none is showing, so repeated disconnect broadcasts don't
        // stack dialogs.
        if (dialogEnableInternet == null || !dialogEnableInternet.isShowing()) {
            dialogEnableInternet = showSettingsDialog(R.string.msg_no_network_connection,
                    Settings.ACTION_WIRELESS_SETTINGS);
        }
    }

    protected void closedEnableDialogInternet() {
        // Works when no dialog exists, since dismissShown ignores null.
        dismissShown(dialogEnableInternet);
        dialogEnableInternet = null;
    }

    /** The same, until GPS is on; settings leads to the location settings. */
    protected void openGpsDialog() {
        if (dialogEnableGps == null || !dialogEnableGps.isShowing()) {
            dialogEnableGps = showSettingsDialog(R.string.msg_gps_is_off,
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
    }

    protected void closedEnableDialogGps() {
        dismissShown(dialogEnableGps);
        dialogEnableGps = null;
    }

    /**
     * Builds, shows and returns a non-cancelable dialog with the given message. Settings opens the
     * given system settings screen and leaves the dialog up, so the dialog ends only through the
     * connectivity callbacks or exit. Exit dismisses it and calls finishAffinity, which finishes
     * this activity and those below it in the task.
     */
    private CustomDialogEnable showSettingsDialog(int message, final String settingsAction) {
        CustomDialogEnable dialog = new CustomDialogEnable(this, getString(message),
                getString(R.string.text_exit_caps), getString(R.string.text_settings)) {
            @Override
            public void doWithEnable() {
                startActivity(new Intent(settingsAction));
            }

            @Override
            public void doWithDisable() {
                dismiss();
                finishAffinity();
            }
        };
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Null and hidden dialogs are ignored, so callers need no checks of their own.
     */
    protected static void dismissShown(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** What a screen does on the watch's and the admin's news, unless it says otherwise. */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The default reaction for any screen that passes itself to setConnectivityListener; a
        // screen may override it.
        if (isConnected) {
            closedEnableDialogInternet();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isConnected) {
        if (isConnected) {
            closedEnableDialogGps();
        } else {
            openGpsDialog();
        }
    }

    @Override
    public void onAdminApproved() {
        goWithAdminApproved();
    }

    @Override
    public void onAdminDeclined() {
        goWithAdminDecline();
    }

    /**
     * Stores approval as 1 and takes down the waiting dialog if it is showing.
     */
    protected void goWithAdminApproved() {
        preferenceHelper.putIsApproved(1);
        closedAdminApprovalDialog();
    }

    /**
     * Stores the decline and tells the user that the account waits for the admin; OK closes the
     * dialog, exit leaves the app, and an approval closes it too.
     */
    protected void goWithAdminDecline() {
        // The 0 is stored even when the dialog is already up, so the stored value follows each
        // decline.
        preferenceHelper.putIsApproved(0);
        if (dialogAdminApproval != null && dialogAdminApproval.isShowing()) {
            return;
        }
        dialogAdminApproval = new CustomDialogEnable(this,
                getString(R.string.msg_account_waiting_approval),
                getString(R.string.text_exit_caps), getString(R.string.text_dialog_ok)) {
            @Override
            public void doWithEnable() {
                closedAdminApprovalDialog();
            }

            @Override
            public void doWithDisable() {
                closedAdminApprovalDialog();
                finishAffinity();
            }
        };
        dialogAdminApproval.setCancelable(false);
        dialogAdminApproval.show();
    }

    private void closedAdminApprovalDialog() {
        dismissShown(dialogAdminApproval);
        dialogAdminApproval = null;
    }

    protected void goToMainDrawerActivity() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task first, so back from the drawer can't return to
        // the sign-in or register screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void goToRegisterActivity() {
        // This screen finishes, so back from the next screen won't come here. The same holds in
        // goToReferralEnterActivity.
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void goToReferralEnterActivity() {
        startActivity(new Intent(this, ReferralEnterActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * @return the manifest's versionName, or an empty text when the package can't be read
     */
    public String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.handleException(TAG, e);
        }
        return "";
    }

    /**
     * @return an intent for this app's details screen in the system settings
     */
    public Intent getIntentForPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the URI as "package:" followed by this app's package name, which the details
        // screen needs to know which app to show.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }
}
