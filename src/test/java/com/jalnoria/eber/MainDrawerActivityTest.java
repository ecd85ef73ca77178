/*
 * Tests the signed-in home screen, with the in-process rides server moving a trip through its
 * states. setUp stores a fresh user's id and session token so the activity's requests are
 * authorised. An accepted trip shows a trip dialog. Ending the trip replaces it with the invoice,
 * and submitting feedback stores the rating and review on the server. Other tests cover the
 * emergency contacts entry, a session ended by the server, a failed invoice request closing its
 * progress dialog, card payment, and the invoice suffix rule.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalnoria.eber.fragments.InvoiceFragment;
import com.jalnoria.eber.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest {
    private Dispatcher server;
    private String userId;

    @Before
    public void setUp() {
        server = RidesServer.start();
        server.reset();
        userId = server.addUser("ann@example.com", "secret1", "Ann", "Lee", "5550123");
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putUserId(userId);
        prefs.putSessionToken(server.tokenOf(userId));
    }

    /**
     * Returns null while the view is not in the current hierarchy, so waits can poll before the
     * invoice has been inflated.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void acceptedTripShowsDialogThenInvoiceAndFeedbackRateTheDriver() throws Exception {
        String tripId = server.startTrip(userId, "Main St", "Park Ave");
        server.acceptTrip(tripId);
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // isTripAccepted is read directly from the activity and turns true once the accepted trip
        // has been loaded.
        TestSupport.waitFor(() -> activity.isTripAccepted);
        Dialog tripDialog = ShadowDialog.getLatestDialog();
        assertTrue(tripDialog.isShowing());
        assertEquals("From: Main St", ((TextView) tripDialog.findViewById(R.id.tvTripSrcAddress)).getText().toString());

        // For these values the invoice is expected to show base $5.0, distance $6.0, toll $2.0 and
        // total $16.3. The last argument is 1 here and 0 in the card test, and the assertions show
        // cash here and card there.
        server.endTrip(tripId, 5, 6, 2, 1.3, 0, 2, 1);
        // Advancing the main looper clock by five seconds runs main-thread tasks that were posted
        // with delays inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitFor(() -> "$16.3".equals(text(activity, R.id.tvTotalCost)));
        assertFalse(tripDialog.isShowing());
        assertEquals("$5.0", text(activity, R.id.tvBasePriceValue));
        assertEquals("$6.0", text(activity, R.id.tvDistanceCostValue));
        assertEquals("INV100001", text(activity, R.id.tvInvoiceNumber));
        assertEquals("Paid in cash", text(activity, R.id.tvPaymentWith));
        assertEquals("Cash : 16.3", text(activity, R.id.tvInvoiceRemainAmount));
        assertEquals("$2.0", text(activity, R.id.tvTollValue));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llToll));
        // These tip and tax rows must all be hidden for this trip, while the toll row is shown.
        for (int row : new int[]{R.id.llTip, R.id.llUserMiscellaneousTax, R.id.llUserCityTax,
                R.id.llProviderMiscellaneousTax, R.id.llProviderCityTax}) {
            assertEquals(View.GONE, visibility(activity, row));
        }

        // The toolbar button leads from the invoice to the feedback view. Idling lets it appear
        // before its rating bar and comment field are looked up.
        activity.btnToolbar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(4);
        ((TextView) activity.findViewById(R.id.etComment)).setText("Nice");
        activity.findViewById(R.id.btnSubmitFeedback).performClick();
        // tvHome becoming visible marks the return to the home view after the feedback request has
        // finished.
        TestSupport.waitFor(() -> visibility(activity, R.id.tvHome) == View.VISIBLE);
        assertEquals(4, server.tripDetail(tripId).getInt("rating"));
        assertEquals("Nice", server.tripDetail(tripId).getString("review"));
        assertEquals("Thanks for your rating.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emergencyContactsEntryOpensItsScreen() {
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        activity.findViewById(R.id.tvEmergencyContacts).performClick();
        assertEquals(EmergencyContactsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sessionEndedByServerGoesToMainActivityWithoutToken() throws Exception {
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // Code 451 ends the session on the server. The activity is expected to clear the token,
        // show the error_code_451 toast and start MainActivity.
        server.endSession(userId, 451);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(PreferenceHelper.getInstance(activity).getSessionToken());
        assertEquals(activity.getString(R.string.error_code_451), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInvoiceRequestClosesItsProgressDialog() throws Exception {
        String tripId = server.startTrip(userId, "Main St", "Park Ave");
        server.acceptTrip(tripId);
        server.endTrip(tripId, 5, 6, 2, 1.3, 0, 2, 0);
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // the invoice host is reached through a proxy that is not there; the rides host directly
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        // Java's HTTPS handler also reads http.nonProxyHosts, so requests to rides.example skip
        // the proxy while other HTTPS hosts fail.
        System.setProperty("http.nonProxyHosts", "rides.example");
        try {
            MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
            // The wait passes only when the invoice fragment is shown and the latest dialog is a
            // progress dialog that has already been hidden, which the failed invoice request must
            // do.
            TestSupport.waitFor(() -> activity.getSupportFragmentManager()
                    .findFragmentById(R.id.contain_frame) instanceof InvoiceFragment
                    && ShadowDialog.getLatestDialog() instanceof ProgressDialog
                    && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Cleared in finally so that later tests in the same JVM are not sent through the
            // unreachable proxy.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    @Test
    public void invoiceSuffixRuleAndCardPayment() throws Exception {
        String tripId = server.startTrip(userId, "Main St", "Park Ave");
        server.acceptTrip(tripId);
        server.endTrip(tripId, 5, 6, 2, 1.3, 0, 2, 0);
        MainDrawerActivity activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        TestSupport.waitFor(() -> "$16.3".equals(text(activity, R.id.tvTotalCost)));
        assertEquals("Paid by card", text(activity, R.id.tvPaymentWith));
        assertEquals("Card : 16.3", text(activity, R.id.tvInvoiceRemainAmount));
        assertEquals("km", text(activity, R.id.tvBasePriceDistance));
        InvoiceFragment invoice = (InvoiceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contain_frame);
        // The count is added to the unit only above one: 3 gives "/3km", while 1 and 0 give just
        // "km".
        assertEquals("/3km", invoice.validSuffix(3, "km"));
        assertEquals("km", invoice.validSuffix(1, "km"));
        assertEquals("km", invoice.validSuffix(0, "km"));
    }
}
