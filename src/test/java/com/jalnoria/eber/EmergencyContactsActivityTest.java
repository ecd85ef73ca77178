/*
 * Robolectric tests drive the emergency contacts screen against an in-process rides server and a
 * fake phone-book provider. setUp resets the server, adds a user and stores its id and session
 * token, so the screen's requests come from a signed-in account. Each picker result is answered by
 * the fake provider, which derives a name and number from the picked Uri. The helpers open the
 * screen after its first dialog closes, simulate one pick and wait for the list to change, and
 * fetch laid-out rows. The tests cover adding, toggling sharing and removing with the result
 * checked on a reopened screen, the five-contact limit, and both denied-permission paths.
 */
package com.jalnoria.eber;

import static android.Manifest.permission.READ_CONTACTS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnoria.eber.models.Contact;
import com.jalnoria.eber.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import example.rides.Dispatcher;
import example.rides.RidesServer;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // reset clears whatever an earlier test left on the server before this test's user is
        // added.
        Dispatcher d = RidesServer.start();
        d.reset();
        String id = d.addUser("ann@example.com", "secret1", "Ann", "Lee", "5550100");
        PreferenceHelper.getInstance(app).putUserId(id);
        PreferenceHelper.getInstance(app).putSessionToken(d.tokenOf(id));
        // The phone book: a picked Uri's last segment is the contact's name.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                // Only one row is returned, whatever the selection arguments. For a Uri ending in
                // a three-letter name, the number is "555-01 2" + 3 = "555-01 23", and the test
                // expects the screen to show it as "5550123".
                MatrixCursor c = new MatrixCursor(new String[]{"display_name", "has_phone_number", Phone.NUMBER});
                c.addRow(new Object[]{u.getLastPathSegment(), 1, "555-01 2" + u.getLastPathSegment().length()});
                return c;
            }
            // Type lookup and writes return null or zero; the fake holds no data beyond what query
            // builds from the Uri.
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    private EmergencyContactsActivity open() throws InterruptedException {
        // setup() runs create, start and resume. The wait then needs the screen to have shown some
        // dialog while loading: if getLatestDialog were null, the condition would throw instead of
        // waiting.
        EmergencyContactsActivity a = Robolectric.buildActivity(EmergencyContactsActivity.class).setup().get();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rcvEmergencyContact);
    }

    private static View row(Activity a, int position) {
        // Idling the main looper for 100 ms lets the RecyclerView lay out new items.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // that would throw here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private void pick(Activity a, String name) throws InterruptedException {
        // The count is read before the click, so the wait below can tell when exactly one contact
        // has been added.
        int count = list(a).getAdapter().getItemCount();
        a.findViewById(R.id.btnAddContact).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // The result Uri's last segment is the name the fake provider echoes back.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/" + name)));
        // The wait also ends on any toast, because a pick the server refuses shows a toast and
        // leaves the count unchanged.
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == count + 1
                || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void addShareAndRemoveReachTheServer() throws Exception {
        // With the permission granted, the add button opens the picker at once. The third test
        // covers the path where the permission is requested.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        EmergencyContactsActivity a = open();
        pick(a, "Ann");
        pick(a, "Bob");
        pick(a, "Cy");
        assertEquals("Bob", ((TextView) row(a, 1).findViewById(R.id.tvContactName)).getText().toString());
        assertEquals("5550123", ((TextView) row(a, 1).findViewById(R.id.tvContactPhone)).getText().toString());
        // The wait below expects 0 after this one click, and the next assertion shows that an
        // untouched contact keeps 1. So a new contact starts with sharing on.
        row(a, 1).findViewById(R.id.switchShareRide).performClick();
        // Reads the activity's private contactList field reflectively, to see the share flag the
        // screen holds for each contact.
        List<Contact> contacts = ReflectionHelpers.getField(a, "contactList");
        TestSupport.waitFor(() -> contacts.get(1).getIsAlwaysShareRideDetail() == 0);
        assertEquals(1, contacts.get(0).getIsAlwaysShareRideDetail());
        row(a, 0).findViewById(R.id.ivRemoveContact).performClick();
        TestSupport.waitFor(() -> list(a).getAdapter().getItemCount() == 2);

        // A fresh activity loads the list from the server again. So this checks that the removal
        // and the share change were stored there, not only on the first screen. The second and
        // third picks remain, in that order.
        EmergencyContactsActivity again = open();
        assertEquals(2, list(again).getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) row(again, 0).findViewById(R.id.tvContactName)).getText().toString());
        assertFalse(((Switch) row(again, 0).findViewById(R.id.switchShareRide)).isChecked());
        assertTrue(((Switch) row(again, 1).findViewById(R.id.switchShareRide)).isChecked());
    }

    @Test
    public void fiveContactsHideTheHintAndTheServerRefusesASixth() throws Exception {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        EmergencyContactsActivity a = open();
        // The hint stays visible up to four contacts, is hidden at five, and comes back when one
        // is removed.
        View hint = a.findViewById(R.id.tvMaxContacts);
        for (String name : new String[]{"A", "B", "C", "D"}) {
            pick(a, name);
        }
        assertEquals(View.VISIBLE, hint.getVisibility());
        pick(a, "E");
        assertEquals(View.GONE, hint.getVisibility());
        pick(a, "F");
        // The server refuses a sixth contact with error 408. Because of the toast, the pick helper
        // returns without the count growing.
        assertEquals(app.getString(R.string.error_code_408), ShadowToast.getTextOfLatestToast());
        assertEquals(5, list(a).getAdapter().getItemCount());
        row(a, 0).findViewById(R.id.ivRemoveContact).performClick();
        TestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE);
    }

    @Test
    public void deniedContactsPermissionAsksAgainOrOpensAppSettings() throws Exception {
        // No permission is granted here, so the add click requests READ_CONTACTS with request code
        // 5 instead of opening the picker.
        EmergencyContactsActivity a = open();
        a.findViewById(R.id.btnAddContact).performClick();
        // The first request object is kept so that a later re-request can be told apart by
        // identity.
        Object first = shadowOf(a).getLastRequestedPermission();
        assertEquals(5, shadowOf(a).getLastRequestedPermission().requestCode);
        // When a rationale should be shown, the denial opens a dialog with the contacts reason,
        // and its enable button requests the permission again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
        a.onRequestPermissionsResult(5, new String[]{READ_CONTACTS}, new int[]{PERMISSION_DENIED});
        assertEquals(app.getString(R.string.msg_reason_for_permission_contacts),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());

        // When no rationale should be shown, the same enable button opens this app's details
        // settings page and closes the dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, false);
        a.onRequestPermissionsResult(5, new String[]{READ_CONTACTS}, new int[]{PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnable).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jalnoria.eber", settings.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
