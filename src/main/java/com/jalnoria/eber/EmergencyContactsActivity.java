/*
 * Lets the user keep a server-side list of emergency contacts: it loads the list on creation, adds
 * a contact picked from the phone book, deletes one, and turns its ride-detail sharing on or off.
 * Each action posts a JSON request through HttpRequester with a service code, and onTaskCompleted
 * routes the reply by that code to a handler. That handler updates the shared contactList, the
 * adapter and the max-contacts hint, then hides the progress dialog. Adapter callbacks store the
 * touched row in contactPosition before a delete or update, and the reply handler reads that index
 * back. Picking a contact first needs the READ_CONTACTS permission, which may go through a
 * rationale dialog or the app settings screen.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.adapter.EmergencyContactAdapter;
import com.jalnoria.eber.components.CustomDialogEnable;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.Contact;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactsActivity extends BaseAppCompatActivity {
    private RecyclerView rcvEmergencyContact;
    /**
     * Created once in initRcvEmergencyContact and handed to the adapter, so every add, remove or
     * refill must go through this same instance and then notify the adapter.
     */
    private ArrayList<Contact> contactList;
    private EmergencyContactAdapter emergencyContactAdapter;
    private MyFontButton btnAddContact;
    private MyFontTextView tvMaxContacts;
    /**
     * Shared by the rationale dialog and the settings dialog; at most one is shown at a time, and
     * closedPermissionDialog resets it to null.
     */
    private CustomDialogEnable customDialogEnable;
    /**
     * Row index of the last delete or toggle; the delete and update reply handlers read it, so it
     * must still name the same row when the reply arrives.
     */
    private int contactPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);
        initToolBar();
        setTitleOnToolbar(getResources().getString(R.string.text_emergency_contact));
        btnAddContact = (MyFontButton) findViewById(R.id.btnAddContact);
        tvMaxContacts = (MyFontTextView) findViewById(R.id.tvMaxContacts);
        btnAddContact.setOnClickListener(this);
        // The list and adapter must exist before the fetch below, whose reply fills the list and
        // notifies the adapter; that reply also uses tvMaxContacts, found above.
        initRcvEmergencyContact();
        getEmergencyContact();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for the admin-approval and connectivity callbacks handled at the
        // end of the class, and does so again on every resume.
        setAdminApprovedListener(this);
        setConnectivityListener(this);
    }

    // Request code 5 asks for the contacts permission, 10 picks a contact.
    private void checkPermission() {
        // If the permission is already granted the picker opens at once; otherwise the answer
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, 5);
        } else {
            getPhoneBook(10);
        }
    }

    @Override
    protected boolean isValidate() {
        return false;
    }

    @Override
    public void goWithBackArrow() {
        onBackPressed();
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // An empty or null response is dropped here; HttpRequester has closed the progress dialog
        // opened for that request.
        if (!TextUtils.isEmpty(response)){
            // Codes 42 to 45 must match the codes passed to HttpRequester by addEmergencyContact,
            // updateEmergencyContact, deleteEmergencyContact and getEmergencyContact; any other
            // code is ignored.
            switch (serviceCode){
                case 42:
                    AppLog.Log( "ADD_EMERGENCY_CONTACT", response);
                    getAddEmergencyContactResponse(response);
                    break;
                case 43:
                    AppLog.Log( "UPDATE_EMERGENCY_CONTACT", response);
                    getUpdateEmergencyContactResponse(response);
                    break;
                case 44:
                    AppLog.Log( "DELETE_EMERGENCY_CONTACT", response);
                    getDeleteEmergencyContactResponse(response);
                    break;

                case 45:
                    AppLog.Log( "GET_EMERGENCY_CONTACT_LIST", response);
                    getEmergencyContactResponse(response);
                    break;
            }
        }
    }

    /**
     * On success removes the row at contactPosition from the list and the adapter, then refreshes
     * the hint. For example, with five contacts and position 2 the list drops to four and the hint
     * shows again. On failure only the dialog is hidden.
     */
    private void getDeleteEmergencyContactResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")){
                contactList.remove(contactPosition);
                emergencyContactAdapter.notifyItemRemoved(contactPosition);
                updateUiContact(contactList);
                Utils.hideCustomProgressDialog();
            }else {
                Utils.hideCustomProgressDialog();
            }
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
    }

    /**
     * On success copies the server's is_always_share_ride_detail value into the contact at
     * contactPosition; no adapter notification follows.
     */
    private void getUpdateEmergencyContactResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")){
                JSONObject jsonContent = jsonObject
                        .getJSONObject("emergency_contact_data");
                Contact contact = contactList.get(contactPosition);
                contact.setIsAlwaysShareRideDetail(jsonContent.
                        getInt("is_always_share_ride_detail"));
                Utils.hideCustomProgressDialog();
            }else {
                Utils.hideCustomProgressDialog();
            }
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
    }

    /**
     * The parser is given the same list the adapter holds; when it reports success the whole data
     * set is redrawn and the hint recomputed.
     */
    private void getEmergencyContactResponse(String response) {
        if (parseContent.parseEmergencyContact(response, contactList)) {
            emergencyContactAdapter.notifyDataSetChanged();
            updateUiContact(contactList);
            Utils.hideCustomProgressDialog();
        }else {
            Utils.hideCustomProgressDialog();
        }
    }

    /**
     * Builds a Contact from the returned emergency_contact_data fields and appends it, so the new
     * row shows last; on failure the server's error_code is turned into a toast.
     */
    private void getAddEmergencyContactResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")){
                JSONObject jsonContent = jsonObject
                        .getJSONObject("emergency_contact_data");

                Contact contact = new Contact();
                contact.setId(jsonContent.getString("_id"));
                contact.setPhone(jsonContent.getString("phone"));
                contact.setName(jsonContent.getString("name"));
                contact.setIsAlwaysShareRideDetail(jsonContent.
                        getInt("is_always_share_ride_detail"));
                contactList.add(contact);
                updateUiContact(contactList);
                emergencyContactAdapter.notifyDataSetChanged();
                Utils.hideCustomProgressDialog();
            }else {
                Utils.hideCustomProgressDialog();
                String errorCode = jsonObject.getString("error_code");
                Utils.showErrorToast(errorCode, this);
            }
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for the picker; the settings screen always
        // returns a cancelled result, so its return (5) is taken whatever the result code.
        if (resultCode == RESULT_OK || requestCode == 5) {
            switch (requestCode) {
                case 10:
                    // The picker is typed to phone entries, so the returned URI names a phone row
                    // whose query exposes the display name, the has-phone flag and the number
                    // together.
                    Uri contactData = data.getData();
                    Cursor cursor;
                    String number;
                    cursor = this.getContentResolver().query(contactData, null, null, null, null);
                    // A null query result adds nothing; the cursor is closed after its rows.
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String name = cursor.getString(
                                    cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String hasPhone = cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // A row without a number gives a toast instead of a request; each row
                            // with one sends its own add request.
                            if (Integer.parseInt(hasPhone) > 0) {

                                number = cursor.getString(cursor.getColumnIndex(
                                        ContactsContract.CommonDataKinds.Phone.NUMBER));

                                if (number.length() > 0) {

                                    // Removes every dash and space before the number is sent, e.g.
                                    // "555-12 34" becomes "5551234".
                                    for (int index = 0; index < number.length(); index++) {

                                        number = number.replace("-", "");
                                        number = number.replace(" ", "");
                                    }
                                }
                                addEmergencyContact(name, number);
                            } else {
                                Utils.showToast(getResources()
                                        .getString(R.string.msg_selected_contact_is_empty), this);
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
                // Returning from the app settings screen checks the permission again and opens
                // the picker if it was granted.
                case 5:
                    checkPermission();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The add button registers this listener in onCreate; a click starts the permission check
        // and, if allowed, the picker.
        checkPermission();
    }

    private void getEmergencyContact(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The list request carries only the user id and session token; its reply comes back
            // with code 45.
            jsonObject.accumulate("user_id",preferenceHelper.getUserId());
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            new HttpRequester(this,
                    "https://rides.example/get_emergency_contact_list", jsonObject,
                    45, this,"POST");
            // getEmergencyContactResponse closes this dialog on either outcome.
            Utils.showCustomProgressDialog(this,
                    getResources().getString(R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
    }

    private void deleteEmergencyContact(String id){
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends the server id of the row chosen in onClickRemove; the reply with code 44
            // removes that row locally.
            jsonObject.accumulate("emergency_contact_detail_id",id);
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            jsonObject.accumulate("user_id", preferenceHelper.getUserId());
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
        new HttpRequester(this,
                "https://rides.example/delete_emergency_contact", jsonObject,
                44, this,"POST");
        Utils.showCustomProgressDialog(this,
                getResources().getString(R.string.msg_loading), false, null);
    }

    /**
     * Every contact added here starts with ride-detail sharing on (1); the reply with code 42
     * appends the server's copy to the list.
     */
    private void addEmergencyContact(String name,String number){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("user_id", preferenceHelper.getUserId());
            jsonObject.accumulate("phone", number);
            jsonObject.accumulate("name", name);
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            jsonObject.accumulate("is_always_share_ride_detail", 1);
            new HttpRequester(this,
                    "https://rides.example/add_emergency_contact", jsonObject,
                    42, this,"POST");
            Utils.showCustomProgressDialog(this,
                    getResources().getString(R.string.msg_loading), false, null);
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
    }

    /**
     * Resends the row's unchanged name, phone and id with the new sharing flag, 1 for on and 0 for
     * off; no progress dialog is opened before this request.
     */
    private void updateEmergencyContact(String name,String number,String id,int shareRide){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("phone", number);
            jsonObject.accumulate("name", name);
            jsonObject.accumulate("emergency_contact_detail_id",id);
            jsonObject.accumulate("user_id", preferenceHelper.getUserId());
            jsonObject.accumulate("token", preferenceHelper.getSessionToken());
            jsonObject.accumulate("is_always_share_ride_detail", shareRide);
            new HttpRequester(this,
                    "https://rides.example/update_emergency_contact", jsonObject,
                    43, this,"POST");
        } catch (JSONException e) {
            AppLog.handleException("EmergencyContact", e);
        }
    }

    private void getPhoneBook(int requestCode) {
        Intent contact = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // Typing the pick intent to phone entries makes the picker list numbers and return a phone
        // row, which onActivityResult reads for the name and number.
        contact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contact, requestCode);
    }

    private void initRcvEmergencyContact() {
        contactList = new ArrayList<>();
        contactList.clear();
        // The adapter is overridden inline so remove and toggle events record the row in
        // contactPosition before the matching request is sent.
        emergencyContactAdapter = new EmergencyContactAdapter(this,contactList) {
            @Override
            public void onClickRemove(int position) {
                contactPosition =  position;
                deleteEmergencyContact(contactList.get(position).getId());
            }

            @Override
            public void onToggleSwitch(int position, boolean on) {
                contactPosition = position;
                // The switch state maps to the flag sent, e.g. turning row 3 off stores 3 in
                // contactPosition and posts sharing flag 0.
                if (on){
                    updateEmergencyContact(contactList.get(position).getName(),
                            contactList.get(position).getPhone(),
                            contactList.get(position).getId(),
                            1);
                }else {
                    updateEmergencyContact(contactList.get(position).getName(),
                            contactList.get(position).getPhone(),
                            contactList.get(position).getId(),
                            0);
                }
            }
        };
        rcvEmergencyContact = (RecyclerView) findViewById(R.id.rcvEmergencyContact);
        rcvEmergencyContact.setLayoutManager(new LinearLayoutManager(this));
        rcvEmergencyContact.setAdapter(emergencyContactAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide transition for leaving this screen, after the base call has finished the
        // activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Hides the hint once the maximum of five contacts is reached.
    private void updateUiContact(ArrayList<Contact> contactList) {
        if (contactList.size() >= 5){
            tvMaxContacts.setVisibility(View.GONE);
        }else {
            tvMaxContacts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing happens; only code 5
        // is handled.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 5:
                    goWithContactsPermission(grantResults);
                    break;
            }
        }
    }

    private void goWithContactsPermission(int[] grantResults) {
        // Granted opens the picker. A denial with a rationale available shows the retry
        // explanation. A denial without one, as after a permanent refusal, offers the settings
        // screen.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getPhoneBook(10);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.READ_CONTACTS)) {
                openPermissionDialog();
            } else {
                openPermissionNotifyDialog(5);
            }
        }
    }

    private void openPermissionDialog() {
        // The null-or-hidden check keeps a second dialog from stacking over one already shown.
        if (customDialogEnable == null || !customDialogEnable.isShowing()) {
            customDialogEnable = new CustomDialogEnable(this,
                    getResources().getString(R.string.msg_reason_for_permission_contacts),
                    getString(R.string.text_i_am_sure),
                    getString(R.string.text_re_try)) {
                @Override
                public void doWithEnable() {
                    // Asks again with code 5, so the answer returns to onRequestPermissionsResult
                    // and this same decision path.
                    ActivityCompat.requestPermissions(EmergencyContactsActivity.this,
                            new String[]{android.Manifest.permission.READ_CONTACTS},
                            5);
                    closedPermissionDialog();

                }

                @Override
                public void doWithDisable() {
                    closedPermissionDialog();
                    // Declining leaves this screen for the main drawer activity.
                    goToMainDrawerActivity();
                }
            };
            customDialogEnable.show();
        }
    }

    private void closedPermissionDialog() {
        if (customDialogEnable != null && customDialogEnable.isShowing()) {
            customDialogEnable.dismiss();
            // Clearing the field lets the next open call build a new dialog.
            customDialogEnable = null;
        }
    }

    private void openPermissionNotifyDialog(final int code) {
        if (customDialogEnable == null || !customDialogEnable.isShowing()) {
            customDialogEnable = new CustomDialogEnable(this,
                    getResources().getString(R.string.msg_permission_notification),
                    getResources().getString(R.string.text_exit_caps),
                    getResources().getString(R.string.text_settings)) {

                @Override
                public void doWithEnable() {
                    closedPermissionDialog();
                    // The request code is the one passed in, 5 here, which routes the return to
                    // the case in onActivityResult that re-checks the permission.
                    startActivityForResult(getIntentForPermission(), code);
                }

                @Override
                public void doWithDisable() {
                    closedPermissionDialog();
                    // finishAffinity closes this activity and every activity below it in the same
                    // task.
                    finishAffinity();
                }
            };
            customDialogEnable.show();
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Losing the connection opens the base class's internet dialog, and regaining it closes
        // that dialog.
        if (isConnected){
            closedEnableDialogInternet();
        }else {
            openInternetDialog();
        }
    }

    @Override
    public void onGpsConnectionChanged(boolean isConnected) {
        // Same pattern for GPS state, using the base class's GPS dialog.
        if (isConnected){
            closedEnableDialogGps();
        }else {
            openGpsDialog();
        }
    }

    @Override
    public void onAdminApproved() {
        // Admin decisions are handed to the base class handlers.
        goWithAdminApproved();
    }

    @Override
    public void onAdminDeclined() {
        goWithAdminDecline();
    }
}
