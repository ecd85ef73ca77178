/*
 * Tests the FCM token-refresh service by creating it and sending one start command, then checking
 * the outcome against the in-process rides server. Without a session token, the refreshed token is
 * only stored in preferences and handed to Hotline. With a session, it is also sent to the server,
 * which confirms with a message toast. Once the server has ended that session with code 474, the
 * next refresh clears the local session token and starts MainActivity from the application
 * context.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.freshdesk.hotline.Hotline;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnoria.eber.parse.ParseContent;
import com.jalnoria.eber.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
public class FcmInstanceIdServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(app);
    /**
     * Read once, when the test instance is built; the service is expected to store and send this
     * same value.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();
    private Dispatcher d;

    @Before
    public void setUp() {
        d = RidesServer.start();
        d.reset();
    }

    private void refresh() {
        // create() followed by startCommand(0, 1) runs the service's refresh path once per call.
        Robolectric.buildService(FcmInstanceIdService.class).create().startCommand(0, 1);
    }

    @Test
    public void withoutSessionTheTokenIsOnlyStoredAndHandedToHotline() {
        refresh();
        assertEquals(token, prefs.getDeviceToken());
        assertEquals(token, Hotline.getInstance(app).getGcmRegistrationToken());
    }

    @Test
    public void withSessionTheTokenIsSentToTheServerUntilItEndsTheSession() throws Exception {
        String id = d.addUser("ann@example.com", "secret1", "Ann", "Lee", "5550100");
        prefs.putUserId(id);
        prefs.putSessionToken(d.tokenOf(id));
        refresh();
        // The message_code_5 toast marks that the server accepted the token, so the stored user
        // can be checked afterwards.
        TestSupport.waitFor(() -> app.getString(R.string.message_code_5).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(token, d.userDetail(id).optString("device_token"));
        assertEquals(token, Hotline.getInstance(app).getGcmRegistrationToken());

        d.endSession(id, 474);
        // ParseContent is a singleton, so values set by an earlier test in the same JVM could
        // still be there. Clearing both fields makes this refresh start without them.
        ReflectionHelpers.setField(ParseContent.getInstance(), "context", null); // no screen in this process
        ReflectionHelpers.setField(ParseContent.getInstance(), "preferenceHelper", null);
        refresh();
        TestSupport.waitFor(() -> prefs.getSessionToken() == null);
        // The start is recorded on the application's shadow, not on an activity's.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
