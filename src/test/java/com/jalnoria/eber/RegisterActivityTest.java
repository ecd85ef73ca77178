/*
 * Tests the manual registration screen, the multipart request helper it relies on, and the
 * referral screen, all against the in-process rides server. The first test picks a country code
 * through the search dialog, hits the password rule, then registers. It then checks that the
 * session is stored and that the server kept the fields that were sent. The second calls
 * MultiPartRequester directly with a URL that fails and checks that it answers null and hides the
 * progress dialog. The third skips a referral, then applies an unknown code and a real one.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnoria.eber.parse.MultiPartRequester;
import com.jalnoria.eber.utils.PreferenceHelper;
import com.jalnoria.eber.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    private Dispatcher server;

    @Before
    public void setUp() {
        server = RidesServer.start();
        server.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void assertWentToDrawer(Activity activity) {
        assertEquals(MainDrawerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerByHandStoresSessionAndOpensDrawer() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.tvRegisterCountryCode);
        // This is the code the screen starts with before any country is chosen.
        assertEquals("+93", code.getText().toString());
        code.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etCountrySearch)).setText("germ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((RecyclerView) dialog.findViewById(R.id.rcvCountryCode))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("+49", code.getText().toString());
        assertFalse(dialog.isShowing());

        type(activity, R.id.etRegisterFirstName, "Ann");
        type(activity, R.id.etRegisterLastName, "Lee");
        type(activity, R.id.etRegisterEmail, "ann@example.com");
        // A three-character password fails the length rule and gives the msg_enter_valid_password
        // toast. The valid password is typed next.
        type(activity, R.id.etRegisterPassword, "abc");
        type(activity, R.id.etRegisterPhone, "15123456");
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(activity.getString(R.string.msg_enter_valid_password), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etRegisterPassword, "secret1");
        activity.findViewById(R.id.btnRegister).performClick();
        // A stored session token marks the end of the registration round trip. The user id and
        // token are then compared with what the server issued.
        TestSupport.waitFor(() -> prefs.getSessionToken() != null);
        String userId = server.userIdOf("ann@example.com");
        assertEquals(userId, prefs.getUserId());
        assertEquals(server.tokenOf(userId), prefs.getSessionToken());
        JSONObject user = server.userDetail(userId);
        assertEquals("manual", user.getString("login_by"));
        // The server stores the code chosen in the dialog, not the screen's starting value.
        assertEquals("+49", user.getString("country_phone_code"));
        assertEquals("Lee", user.getString("last_name"));
        assertWentToDrawer(activity);
    }

    @Test
    public void failedRegisterRequestAnswersNullAndClosesTheProgressDialog() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The progress dialog is shown through the static Utils helper, so the test can check that
        // the requester's failure path hides it.
        Utils.showCustomProgressDialog(activity, "", false, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        List<String> replies = new ArrayList<>();
        // The URL has no scheme, and the test expects the request to fail. String.valueOf turns
        // the null reply into the text "null".
        new MultiPartRequester(activity, "rides.example/userregister", new HashMap<>(), 2,
                (response, code) -> replies.add(String.valueOf(response)));
        TestSupport.waitFor(() -> !replies.isEmpty());
        assertEquals("null", replies.get(0));
        assertFalse(progress.isShowing());
    }

    @Test
    public void referralSkipAndApply() throws Exception {
        // The skip button is expected to open the drawer without any server call the test waits
        // for.
        ReferralEnterActivity skipped = Robolectric.buildActivity(ReferralEnterActivity.class).setup().get();
        skipped.findViewById(R.id.btnSkip).performClick();
        assertWentToDrawer(skipped);

        String other = server.addUser("bob@example.com", "secret1", "Bob", "Ray", "5550001");
        String me = server.addUser("ann@example.com", "secret1", "Ann", "Lee", "5550002");
        prefs.putUserId(me);
        prefs.putSessionToken(server.tokenOf(me));
        ReferralEnterActivity activity = Robolectric.buildActivity(ReferralEnterActivity.class).setup().get();
        // An unknown code gives a toast, and the activity starts nothing.
        type(activity, R.id.etReferralCode, "NOPE");
        activity.findViewById(R.id.btnApply).performClick();
        TestSupport.waitFor(() -> "Invalid referral code.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the other user's real code, the request succeeds: the referral flag becomes 1, the
        // server records who referred this user, and the drawer opens.
        type(activity, R.id.etReferralCode, server.referralCodeOf(other));
        activity.findViewById(R.id.btnApply).performClick();
        TestSupport.waitFor(() -> prefs.getIsApplyReferral() == 1);
        assertEquals(other, server.userDetail(me).getString("referred_by"));
        assertWentToDrawer(activity);
    }
}
