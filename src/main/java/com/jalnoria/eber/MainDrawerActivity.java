/*
 * Home screen of a signed-in user, with a drawer whose toolbar button opens and closes it. While
 * the screen is in front and no fragment fills the content frame, a handler polls the trip status:
 * at once, then every five seconds. Each reply fills CurrentTrip through the parser. An accepted
 * trip that hasn't ended shows one trip dialog per trip number. An ended, unrated trip stops the
 * polling and puts InvoiceFragment in the frame. goToFeedBackFragment and goToHome move on from
 * there, and goToHome restarts the polling.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.fragments.FeedbackFragment;
import com.jalnoria.eber.fragments.InvoiceFragment;
import com.jalnoria.eber.models.CurrentTrip;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home of a signed-in user: a drawer with the emergency contacts entry and, while shown, a poll of
 * the trip status every five seconds. An accepted running trip shows the trip dialog; an ended,
 * unrated trip opens the invoice, which leads on to the feedback and back home.
 */
public class MainDrawerActivity extends BaseAppCompatActivity {
    /**
     * Milliseconds between the end of one poll and the start of the next.
     */
    private static final long TRIP_STATUS_INTERVAL = 5000;
    /**
     * Turns true the first time an accepted, unfinished trip is seen; nothing here sets it back to
     * false.
     */
    public boolean isTripAccepted;
    private DrawerLayout drawerLayout;
    private MyFontTextView tvHome, tvEmergencyContacts;
    private Dialog tripDialog;
    /**
     * Number of the trip whose dialog was shown, so a closed dialog is not shown again by the
     * next poll of the same trip.
     */
    private String tripDialogNumber;
    /**
     * Bound to the main looper, so each poll and the reply handling run on the UI thread.
     */
    private final Handler tripStatusHandler = new Handler(Looper.getMainLooper());
    /**
     * True from startTripStatusScheduled until stopTripStatusScheduled. onTaskCompleted also
     * checks it to drop late replies.
     */
    private boolean isTripStatusScheduled;
    private final Runnable tripStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends a request and then schedules itself again, so the polling goes on until
            // removeCallbacks drops the pending run.
            getTripStatus();
            tripStatusHandler.postDelayed(this, TRIP_STATUS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        initToolBar();
        // the navigation button opens the drawer, so it shows the drawer's icon
        getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(this));
        setTitleOnToolbar(getString(R.string.app_name));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        tvHome = (MyFontTextView) findViewById(R.id.tvHome);
        tvEmergencyContacts = (MyFontTextView) findViewById(R.id.tvEmergencyContacts);
        tvEmergencyContacts.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAdminApprovedListener(this);
        setConnectivityListener(this);
        // The invoice and the feedback stop the polling; it starts again only back home.
        if (getSupportFragmentManager().findFragmentById(R.id.contain_frame) == null) {
            startTripStatusScheduled();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the screen is hidden; onResume restarts it only when the frame is
        // empty.
        stopTripStatusScheduled();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the trip dialog before super.onDestroy so its window doesn't outlive the
        // activity.
        closedTripDialog();
        super.onDestroy();
    }

    private void startTripStatusScheduled() {
        // Without this guard a second post would start a second chain, and polls would come twice
        // as often.
        if (!isTripStatusScheduled) {
            isTripStatusScheduled = true;
            tripStatusHandler.post(tripStatusRunnable);
        }
    }

    public void stopTripStatusScheduled() {
        isTripStatusScheduled = false;
        // Removes the next scheduled run. A run on the main thread can't be in progress here, so
        // the chain ends.
        tripStatusHandler.removeCallbacks(tripStatusRunnable);
    }

    private void getTripStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            // accumulate on a new object acts like put: each key gets one value.
            jsonObject.accumulate("user_id", preferenceHelper.getUserId());
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            // Service code 8 marks this reply for onTaskCompleted.
            new HttpRequester(this, "https://rides.example/usergettripstatus", jsonObject, 8, this, "POST");
        } catch (JSONException e) {
            AppLog.handleException("MainDrawerActivity", e);
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // A reply that lands after the polling stopped is dropped, so the invoice opens once.
        if (serviceCode == 8 && isTripStatusScheduled && !TextUtils.isEmpty(response)
                && parseContent.parseTripStatus(response)) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            // An ended trip (isTripEnd 1) that isn't rated (isProviderRated 0) stops the polling
            // and opens the invoice. An ended, rated trip does nothing and polling goes on. A trip
            // that hasn't ended (0) but is accepted (isProviderAccepted 1) shows the dialog.
            if (currentTrip.getIsTripEnd() == 1) {
                if (currentTrip.getIsProviderRated() == 0) {
                    stopTripStatusScheduled();
                    goToInvoiceFragment();
                }
            } else if (currentTrip.getIsProviderAccepted() == 1) {
                isTripAccepted = true;
                openTripDialog(currentTrip);
            }
        }
    }

    private void openTripDialog(CurrentTrip currentTrip) {
        // Returns early while a dialog is up, or when this trip number already had its dialog.
        // After the user closes it, later polls of that trip show nothing.
        if ((tripDialog != null && tripDialog.isShowing())
                || TextUtils.equals(tripDialogNumber, currentTrip.getTripNumber())) {
            return;
        }
        tripDialogNumber = currentTrip.getTripNumber();
        tripDialog = new Dialog(this);
        tripDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tripDialog.setContentView(R.layout.dialog_trip);
        ((MyFontTextView) tripDialog.findViewById(R.id.tvTripNumber)).setText(
                getString(R.string.text_trip_number, currentTrip.getTripNumber()));
        ((MyFontTextView) tripDialog.findViewById(R.id.tvTripSrcAddress)).setText(
                getString(R.string.text_trip_from, currentTrip.getSrcAddress()));
        ((MyFontTextView) tripDialog.findViewById(R.id.tvTripDestAddress)).setText(
                getString(R.string.text_trip_to, currentTrip.getDestAddress()));
        tripDialog.findViewById(R.id.btnTripDialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedTripDialog();
            }
        });
        // The width is set after setContentView and before show, so the dialog spans the screen.
        WindowManager.LayoutParams layoutParams = tripDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        tripDialog.getWindow().setAttributes(layoutParams);
        tripDialog.show();
    }

    public void closedTripDialog() {
        dismissShown(tripDialog);
        tripDialog = null;
    }

    private void goToInvoiceFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contain_frame);
        // The invoice goes in only when neither the invoice nor the feedback already fills the
        // frame, so later calls don't replace a fragment the user is working in.
        if (!(fragment instanceof InvoiceFragment) && !(fragment instanceof FeedbackFragment)) {
            // The trip dialog is closed first so it doesn't cover the invoice.
            closedTripDialog();
            replaceFragment(new InvoiceFragment());
        }
    }

    public void goToFeedBackFragment() {
        // Hides and clears the right-side toolbar button so no earlier action fires during the
        // feedback.
        btnToolbar.setVisibility(View.GONE);
        btnToolbar.setOnClickListener(null);
        replaceFragment(new FeedbackFragment());
    }

    /**
     * Back from the feedback: removes the shown fragment, restores the home toolbar and polls the
     * trip status again.
     */
    public void goToHome() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contain_frame);
        if (fragment != null) {
            // commitAllowingStateLoss lets the change go through even after the state is saved, at
            // the cost of the change being lost if the activity is then rebuilt.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        btnToolbar.setVisibility(View.GONE);
        btnToolbar.setOnClickListener(null);
        setTitleOnToolbar(getString(R.string.app_name));
        tvHome.setVisibility(View.VISIBLE);
        // The frame is empty again, matching the condition onResume uses to poll.
        startTripStatusScheduled();
    }

    private void replaceFragment(Fragment fragment) {
        // The home text stays hidden for as long as a fragment fills the frame; goToHome shows it
        // again.
        tvHome.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.contain_frame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvEmergencyContacts) {
            // The drawer is closed before leaving, so it is shut when the user comes back.
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, EmergencyContactsActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void goWithBackArrow() {
        // isDrawerVisible is true even when the drawer is only partly open, so a half-open drawer
        // is closed.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer shut, back behaves as normal and leaves this screen.
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isValidate() {
        // No form on this screen.
        return false;
    }
}
