package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.freshdesk.hotline.Hotline;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jalnoria.eber.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
public class FcmInstanceIdServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(app);
    private final String token = FirebaseInstanceId.getInstance().getToken();
    private Dispatcher d;

    @Before
    public void setUp() {
        d = RidesServer.start();
        d.reset();
    }

    private void refresh() {
        Robolectric.buildService(FcmInstanceIdService.class).create().startCommand(0, 1);
    }

    @Test
    public void withoutSessionTheTokenIsOnlyStoredAndHandedToHotline() {
        refresh();
        assertEquals(token, prefs.getDeviceToken());
        assertEquals(token, Hotline.getInstance(app).getGcmRegistrationToken());
    }

    @Test
    public void withSessionTheTokenIsSentToTheServer() throws Exception {
        String id = d.addUser("ann@example.com", "secret1", "Ann", "Lee", "5550100");
        prefs.putUserId(id);
        prefs.putSessionToken(d.tokenOf(id));
        refresh();
        TestSupport.waitFor(() -> app.getString(R.string.message_code_5).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(token, d.userDetail(id).optString("device_token"));
        assertEquals(token, Hotline.getInstance(app).getGcmRegistrationToken());
    }
}
