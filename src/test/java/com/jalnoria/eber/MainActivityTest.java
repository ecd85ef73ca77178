/*
 * Tests the launch screen against the in-process rides server. start() builds the activity and
 * waits until the settings reply has been written to the "eber_pref" shared preferences.
 * broadcast() sends an intent and drains the main looper, so the receivers registered by the
 * activity run before the assertions. The tests check the stored settings and verification flags,
 * the jump to the drawer when a session exists, the dialogs for lost network and GPS, and the
 * admin approval broadcasts.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.jalnoria.eber.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(app);
    private Dispatcher server;

    @Before
    public void setUp() {
        server = RidesServer.start();
        server.reset();
    }

    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences stored = app.getSharedPreferences("eber_pref", 0);
        // twilio_number is one of the keys stored from the settings reply. Its presence is taken
        // as the sign that the reply has been handled.
        TestSupport.waitFor(() -> stored.contains("twilio_number"));
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // The broadcast is only queued; idling the main looper delivers it before the caller
        // checks dialogs or preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithoutSessionShowsButtonsAndStoresSettings() throws Exception {
        prefs.putIsUserEmailVerification(true);
        // The local email flag was set to true above, but the assertions expect the server's
        // values to replace the local flags: email false, SMS true.
        server.setVerification(false, true);
        MainActivity activity = start();
        SharedPreferences stored = app.getSharedPreferences("eber_pref", 0);
        assertEquals("google-key", stored.getString("google_server_key", null));
        assertEquals("pk_test", stored.getString("stripe_public_key", null));
        assertEquals("hotline-id", stored.getString("hotline_app_id", null));
        assertEquals("hotline-key", stored.getString("hotline_app_key", null));
        assertEquals("+15550100", stored.getString("twilio_number", null));
        assertFalse(prefs.getIsUserEmailVerification());
        assertTrue(prefs.getIsUserSMSVerification());
        // The literal label assumes the default English string resources.
        assertEquals("Sign in", ((TextView) activity.findViewById(R.id.btnSignIn)).getText().toString());
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithSessionGoesToDrawer() throws Exception {
        prefs.putSessionToken("token");
        MainActivity activity = start();
        assertEquals(MainDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkDialogStaysUntilNetworkReturnsAndGpsDialogLeadsToSettings() throws Exception {
        MainActivity activity = start();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored later to end the offline state.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_no_network_connection), text(dialog, R.id.tvDialogMessage));
        // A second offline broadcast must leave the same dialog showing.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(dialog.isShowing());
        // Restoring the network and broadcasting again dismisses the dialog.
        shadowOf(cm).setActiveNetworkInfo(network);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertFalse(dialog.isShowing());

        // With the GPS provider disabled, the providers-changed broadcast shows the GPS-off
        // dialog. Its enable button opens the location source settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        broadcast(LocationManager.PROVIDERS_CHANGED_ACTION);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_gps_is_off), text(dialog, R.id.tvDialogMessage));
        dialog.findViewById(R.id.btnEnable).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void adminDeclineShowsDialogAndApprovalClosesIt() throws Exception {
        MainActivity activity = start();
        // Setting the flag to 1 first means the assertion below can show that the decline
        // broadcast changed it to 0.
        prefs.putIsApproved(1);
        broadcast("eber.client.CLIENT_DECLINE");
        assertEquals(0, prefs.getIsApproved());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_account_waiting_approval), text(dialog, R.id.tvDialogMessage));
        // Approval sets the flag back to 1 and dismisses the waiting-approval dialog.
        broadcast("eber.client.CLIENT_APPROVED");
        assertEquals(1, prefs.getIsApproved());
        assertFalse(dialog.isShowing());
    }
}
