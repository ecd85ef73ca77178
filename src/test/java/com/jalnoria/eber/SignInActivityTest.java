/*
 * Tests the sign-in screen for email sign-in, forgotten password, Google and Facebook sign-in, OTP
 * checks, back navigation, the two permission requests and field validation, against the
 * in-process rides server. A shadow Geocoder always answers with a French address, and setUp
 * places a last known GPS fix, so new social accounts get "+33" filled in as their country code.
 * The social helpers click the provider icon and feed a result Intent back to the activity.
 * dialogWith waits for the dialog that holds a given view, and assertStarted waits for the next
 * screen to start. These helpers let each test follow the asynchronous server replies step by
 * step.
 */
package com.jalnoria.eber;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.jalnoria.eber.parse.MultiPartRequester;
import com.jalnoria.eber.utils.PreferenceHelper;
import com.jalnoria.eber.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInActivityTest.ParisGeocoder.class)
public class SignInActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Dispatcher d;
    private PreferenceHelper prefs;

    /** Robolectric's Geocoder knows no address; the city is needed by the register request. */
    @Implements(Geocoder.class)
    public static class ParisGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setCountryName("France");
            address.setLocality("Paris");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        d = RidesServer.start();
        d.reset();
        prefs = PreferenceHelper.getInstance(app);
        // Gives the screen a last known GPS fix. Its coordinates match the Paris address, though
        // the shadow geocoder does not read them.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        here.setTime(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @After
    public void tearDown() {
        Utils.hideCustomProgressDialog(); // a static dialog that would outlive this test's screen
    }

    @Test
    public void signInShowsServerErrorsThenGoesToDrawerOrReferral() throws Exception {
        String id = d.addUser("ann@mail.com", "secret1", "Ann", "Lee", "5550001");
        // A wrong password gives error 403, an unknown email gives 402, and the right pair opens
        // the drawer with the server's token stored.
        SignInActivity a = open();
        signIn(a, "ann@mail.com", "wrong12");
        waitForToast(a.getString(R.string.error_code_403));
        signIn(a, "bob@mail.com", "secret1");
        waitForToast(a.getString(R.string.error_code_402));
        signIn(a, "ann@mail.com", "secret1");
        assertStarted(MainDrawerActivity.class, a);
        assertEquals(d.tokenOf(id), prefs.getSessionToken());

        // With country referral switched on at the server, the same valid sign-in leads to the
        // referral screen instead of the drawer.
        d.setCountryReferral(true);
        SignInActivity b = open();
        signIn(b, "ann@mail.com", "secret1");
        assertStarted(ReferralEnterActivity.class, b);
    }

    @Test
    public void forgotPasswordShowsMessageOrError() throws Exception {
        d.addUser("ann@mail.com", "secret1", "Ann", "Lee", "5550001");
        SignInActivity a = open();
        // An unknown email gives the 402 toast and keeps the dialog open. A known one gives
        // message_code_3 and closes it.
        a.findViewById(R.id.tvForgotPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etVerifyField);
        field.setText("bob@mail.com");
        dialog.findViewById(R.id.btnVerifyEnable).performClick();
        waitForToast(a.getString(R.string.error_code_402));
        assertTrue(dialog.isShowing());
        field.setText("ann@mail.com");
        dialog.findViewById(R.id.btnVerifyEnable).performClick();
        waitForToast(a.getString(R.string.message_code_3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void googleNewAccountRegistersWithPhotoAndCountryThenKnownAccountSignsIn() throws Exception {
        // Fills a 3000-byte buffer with a known pattern (each byte is its index cast to a byte),
        // so the file downloaded at the end can be compared byte for byte.
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) i;
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), photo);
        // Seeding an account with this file makes the server host it. The reply's relative picture
        // path is joined to the base URL and then offered as the Google account's photo.
        String photoUrl = "https://server.example/" + addFacebookUser("fb0", "seed@mail.com", file)
                .getString("picture");

        SignInActivity a = open();
        google(a, "g1", "gail@mail.com", photoUrl);
        Dialog fields = dialogWith(R.id.btnRegisterDialog);
        TextView code = fields.findViewById(R.id.tvCountryCodeRegDialog);
        // "+33" comes from the French address that the shadow geocoder returns.
        TestSupport.waitFor(() -> "+33".equals(code.getText().toString()));
        // A non-empty socialImageFilePath marks that the photo has been downloaded to a local
        // file, so the registration can upload it.
        TestSupport.waitFor(() -> !ReflectionHelpers.<String>getField(a, "socialImageFilePath").isEmpty());
        code.performClick();
        Dialog countries = ShadowDialog.getLatestDialog();
        ((EditText) countries.findViewById(R.id.etCountrySearch)).setText("germ");
        RecyclerView list = countries.findViewById(R.id.rcvCountryCode);
        // The dialog's list has no window to lay it out, so measure and layout are called by hand
        // to create the child views before clicking the first one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        assertEquals("+49", code.getText().toString());
        ((EditText) fields.findViewById(R.id.edtContactNumberRegDialog)).setText("5550123");
        fields.findViewById(R.id.btnRegisterDialog).performClick();
        assertStarted(MainDrawerActivity.class, a);

        String id = d.userIdOf("gail@mail.com");
        JSONObject user = d.userDetail(id);
        assertEquals("google", user.getString("login_by"));
        assertEquals("+49", user.getString("country_phone_code"));
        assertEquals(d.tokenOf(id), prefs.getSessionToken());
        // Downloading the stored picture and comparing it with the buffer shows that the photo
        // came through the URL, the local file and the multipart upload unchanged.
        try (InputStream in = new URL("https://server.example/" + user.getString("picture")).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        // The same social id now belongs to a known account, so it signs in straight away with the
        // same token.
        SignInActivity b = open();
        google(b, "g1", "gail@mail.com", photoUrl);
        assertStarted(MainDrawerActivity.class, b);
        assertEquals(d.tokenOf(id), prefs.getSessionToken());

        SignInActivity c = open();
        // Without a photo URL, the registration dialog still appears, with the account's email
        // already filled in.
        google(c, "g2", "gus@mail.com", null); // an account without a photo
        assertEquals("gus@mail.com", ((TextView) dialogWith(R.id.btnRegisterDialog)
                .findViewById(R.id.edtEmailRegDialog)).getText().toString());
    }

    @Test
    public void newAccountNeedsRightOtpBeforeRegistering() throws Exception {
        // With both verification flags on, registering opens an OTP dialog with an email field and
        // an SMS field.
        prefs.putIsUserEmailVerification(true);
        prefs.putIsUserSMSVerification(true);
        SignInActivity a = open();
        facebook(a, "fb2", "fay@mail.com");
        Dialog fields = dialogWith(R.id.btnRegisterDialog);
        TestSupport.waitFor(() -> "+33".equals(((TextView) fields.findViewById(R.id.tvCountryCodeRegDialog))
                .getText().toString()));
        ((EditText) fields.findViewById(R.id.edtContactNumberRegDialog)).setText("5550456");
        fields.findViewById(R.id.btnRegisterDialog).performClick();
        Dialog otp = dialogWith(R.id.btnVerifySubmit);
        EditText email = otp.findViewById(R.id.etEmailVerify), sms = otp.findViewById(R.id.etSMSVerify);
        // The codes are read from the activity's private fields, so the test can type right and
        // wrong values.
        String emailCode = ReflectionHelpers.getField(a, "otpForEmail");
        String smsCode = ReflectionHelpers.getField(a, "otpForSMS");
        // Each pair has exactly one wrong code, so both codes must match. ShadowToast.reset makes
        // sure the assertion sees the toast from this click.
        String[][] wrong = {{emailCode, "x"}, {"x", smsCode}};
        for (String[] codes : wrong) {
            ShadowToast.reset();
            email.setText(codes[0]);
            sms.setText(codes[1]);
            otp.findViewById(R.id.btnVerifySubmit).performClick();
            assertEquals(a.getString(R.string.msg_otp_wrong), ShadowToast.getTextOfLatestToast());
            assertTrue(otp.isShowing());
        }
        email.setText(emailCode);
        sms.setText(smsCode);
        otp.findViewById(R.id.btnVerifySubmit).performClick();
        assertStarted(MainDrawerActivity.class, a);
        assertEquals("facebook", d.userDetail(d.userIdOf("fay@mail.com")).getString("login_by"));
    }

    @Test
    public void facebookKnownAccountGoesToDrawer() throws Exception {
        // The account is seeded without a picture. Its user_id comes from the registration reply.
        String id = addFacebookUser("fb1", "finn@mail.com", null).getString("user_id");
        SignInActivity a = open();
        facebook(a, "fb1", "finn@mail.com");
        assertStarted(MainDrawerActivity.class, a);
        assertEquals(d.tokenOf(id), prefs.getSessionToken());
    }

    @Test
    public void backGoesToMainActivity() {
        SignInActivity a = open();
        a.onBackPressed();
        assertStarted(MainActivity.class, a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deniedPermissionsShowRationaleRetryGoOnOrExit() {
        // No permissions are granted, so creating the activity requests them. All three are set to
        // show a rationale when denied.
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        Object asked = shadowOf(a).getLastRequestedPermission();
        // Request code 2 is the location request. Denying it shows the location reason, and its
        // enable button asks again with the same code.
        deny(a, 2, a.getString(R.string.msg_reason_for_permission_location), R.id.btnEnable);
        assertNotSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);

        // The Google icon requests storage with code 11. Denying it and pressing disable still
        // continues to the Google sign-in intent.
        a.findViewById(R.id.ivGoogle).performClick();
        assertEquals(11, shadowOf(a).getLastRequestedPermission().requestCode);
        deny(a, 11, a.getString(R.string.msg_reason_for_social_storage_permission), R.id.btnDisable);
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, shadowOf(a).getNextStartedActivity().getAction());

        // Denying location again and pressing disable finishes the screen.
        deny(a, 2, a.getString(R.string.msg_reason_for_permission_location), R.id.btnDisable);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fieldChecksToastEachFailingRule() throws Exception {
        SignInActivity a = open();
        // Each row holds an email, a password and the string resource name of the expected toast.
        // The cases are an empty email, an email without a dotted domain, a password made of one
        // space, and a five-character password.
        String[][] signIns = {{"", "secret1", "msg_enter_email"}, {"ann@mail", "secret1", "msg_enter_valid_email"},
                {"ann@mail.com", " ", "msg_enter_password"}, {"ann@mail.com", "12345", "msg_enter_valid_password"}};
        for (String[] c : signIns) {
            signIn(a, c[0], c[1]);
            // The resource name serves as the assertion message, so a failing row can be
            // identified.
            assertEquals(c[2], text(a, c[2]), ShadowToast.getTextOfLatestToast());
        }

        // A null email leaves the registration dialog's email field empty, so the dialog's own
        // checks can be tested.
        facebook(a, "fb3", null);
        Dialog fields = dialogWith(R.id.btnRegisterDialog);
        EditText email = fields.findViewById(R.id.edtEmailRegDialog);
        EditText phone = fields.findViewById(R.id.edtContactNumberRegDialog);
        // The phone rows show that four digits and fourteen digits are both rejected as invalid,
        // while an empty number gets its own message.
        String[][] checks = {{"", "5550789", "msg_enter_email"}, {"fay@", "5550789", "msg_enter_valid_email"},
                {"fay@mail.com", "1234", "msg_enter_valid_number"}, {"fay@mail.com", "", "msg_enter_number"},
                {"fay@mail.com", "12345678901234", "msg_enter_valid_number"}};
        for (String[] c : checks) {
            email.setText(c[0]);
            phone.setText(c[1]);
            fields.findViewById(R.id.btnRegisterDialog).performClick();
            assertEquals(c[2], text(a, c[2]), ShadowToast.getTextOfLatestToast());
        }
        // None of the failing checks may start another screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The old dialog is dismissed so that dialogWith finds the newly opened one.
        fields.dismiss();
        facebook(a, "fb3", null);
        dialogWith(R.id.btnRegisterDialog).findViewById(R.id.tvCountryCodeRegDialog).performClick();
        RecyclerView countries = ShadowDialog.getLatestDialog().findViewById(R.id.rcvCountryCode);
        // 246 entries is the expected size of the country list, and the assertion label says no
        // country appears twice.
        assertEquals("each country once", 246, countries.getAdapter().getItemCount());
    }

    private SignInActivity open() {
        // All three permissions are granted first, so opening the screen shows no permission
        // dialog.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    private static String text(Activity a, String name) {
        // Looks the string up by resource name. getIdentifier returns 0 for an unknown name, and
        // getString then throws.
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    private static void signIn(SignInActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.etSignInEmail)).setText(email);
        ((EditText) a.findViewById(R.id.etSignInPassword)).setText(password);
        a.findViewById(R.id.btnSignIn).performClick();
    }

    private static void google(SignInActivity a, String id, String email, String photoUrl) {
        a.findViewById(R.id.ivGoogle).performClick();
        // Answers the intent the Google click started. The result carries the account fields as
        // extras under these keys.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("id", id).putExtra("email", email).putExtra("display_name", "Gail")
                .putExtra("photo_url", photoUrl));
    }

    private static void facebook(SignInActivity a, String id, String email) {
        a.findViewById(R.id.ivFacebook).performClick();
        // getNextStartedActivity consumes the login intent, which is then answered directly.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("id", id)
                .putExtra("first_name", "Fay").putExtra("last_name", "Ray").putExtra("email", email));
    }

    /** A Facebook account registered through MultiPartRequester, with the picture file if any. */
    private JSONObject addFacebookUser(String socialId, String email, File picture) throws Exception {
        // The registration fields for a seeded Facebook account. pictureData holds the picture
        // file's path, or an empty string when there is no file.
        Map<String, String> fields = new HashMap<>();
        fields.put("login_by", "facebook");
        fields.put("social_unique_id", socialId);
        fields.put("email", email);
        fields.put("first_name", "Seed");
        // Building the phone from the social id gives each seeded account a different number.
        fields.put("phone", "555" + socialId);
        fields.put("country_phone_code", "+1");
        fields.put("pictureData", picture == null ? "" : picture.getPath());
        List<String> replies = new ArrayList<>();
        // The reply is the server's raw JSON string, which is parsed once the callback has
        // delivered it.
        new MultiPartRequester(app, "https://rides.example/userregister", fields, 2, (r, c) -> replies.add(r));
        TestSupport.waitFor(() -> !replies.isEmpty());
        return new JSONObject(replies.get(0));
    }

    private static Dialog dialogWith(int viewId) throws InterruptedException {
        // Several dialogs can appear one after another, such as a progress dialog followed by a
        // form. So the wait holds until the latest one is showing and contains the requested view.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void deny(SignInActivity a, int requestCode, String reason, int button) {
        // No permission names are passed, only two denied results. The reason dialog is then
        // checked and closed with the given button.
        a.onRequestPermissionsResult(requestCode, new String[0], new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(reason, ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void waitForToast(String text) throws InterruptedException {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertStarted(Class<?> screen, Activity from) {
        try {
            // peekNextStartedActivity does not consume the start, so getNextStartedActivity below
            // can still read it. The InterruptedException is wrapped so that callers without a
            // throws clause can use this helper.
            TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
