/*
 * Gives the app one shared handle on its saved session and profile values: a cached singleton
 * bound to the application context. getInstance resolves the application context, reuses the
 * cached helper when it wraps that same context, and otherwise builds a new one that opens the
 * private preferences file. Every get and put then goes through that one file. Each put opens its
 * own editor and calls apply, so the value is in memory at once and a get right after it sees the
 * new value, while the write to disk happens later.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in the SharedPreferences file "eber_pref". Each value has one key, and
 * its get reads the key that its put writes. Defaults: null for text, 0 for numbers, false for
 * flags.
 */
public class PreferenceHelper {

    /**
     * Renaming the file or any key below leaves values stored under the old name unread, because
     * the gets would look in a different place.
     */
    private static final String PREF_NAME = "eber_pref";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String SESSION_TOKEN = "session_token";
    private static final String USER_ID = "user_id";
    private static final String TRIP_ID = "trip_id";
    /**
     * Stored as an int, and some keys below as booleans: a key must be written and read with the
     * same type, since reading an int key with getBoolean throws ClassCastException.
     */
    private static final String IS_APPLY_REFERRAL = "is_apply_referral";
    private static final String IS_HAVE_REFERRAL = "is_have_referral";
    private static final String IS_USER_EMAIL_VERIFICATION = "is_user_email_verification";
    private static final String IS_USER_SMS_VERIFICATION = "is_user_sms_verification";
    private static final String IS_APPROVED = "is_approved";
    private static final String ADDRESS = "address";
    private static final String ALL_DOC_UPLOAD = "all_doc_upload";
    private static final String BIO = "bio";
    private static final String CONTACT = "contact";
    private static final String COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String EMAIL = "email";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String LOGIN_BY = "login_by";
    private static final String PROFILE_PIC = "profile_pic";
    private static final String REFERRAL_CODE = "referral_code";
    private static final String SOCIAL_ID = "social_id";
    private static final String ZIP_CODE = "zip_code";
    private static final String GOOGLE_SERVER_KEY = "google_server_key";
    private static final String HOTLINE_APP_ID = "hotline_app_id";
    private static final String HOTLINE_APP_KEY = "hotline_app_key";
    private static final String STRIPE_PUBLIC_KEY = "stripe_public_key";
    private static final String TWILIO_NUMBER = "twilio_number";
    private static final String PAYMENT_CARD_AVAILABLE = "payment_card_available";
    private static final String PAYMENT_CASH_AVAILABLE = "payment_cash_available";
    private static final String PROMO_APPLY_FOR_CARD = "promo_apply_for_card";
    private static final String PROMO_APPLY_FOR_CASH = "promo_apply_for_cash";

    /**
     * Cached instance, replaced whenever getInstance is given a different application context.
     */
    private static PreferenceHelper preferenceHelper;
    /**
     * Kept for the identity check in getInstance. Holding the application context rather than an
     * activity keeps no screen in memory.
     */
    private final Context appContext;
    private final SharedPreferences appPrefs;

    private PreferenceHelper(Context appContext) {
        this.appContext = appContext;
        appPrefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One helper per application: a new application context (a restarted process, or a new
     * test's application) gets a new helper over its own preferences.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        // When getApplicationContext returns null, the given context itself is used both for the
        // check and for opening the file.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Compared by identity. Two activities of one app resolve to the same application context,
        // so the second call reuses the first helper. A new application object fails the check and
        // gets a fresh helper over its own preferences.
        if (preferenceHelper == null || preferenceHelper.appContext != appContext) {
            // getInstance is synchronized, so two threads that both see null cannot build two
            // helpers at once.
            preferenceHelper = new PreferenceHelper(appContext);
        }
        return preferenceHelper;
    }

    public String getDeviceToken() {
        // Null until putDeviceToken has stored a value, so callers must handle null.
        return appPrefs.getString(DEVICE_TOKEN, null);
    }

    public void putDeviceToken(String deviceToken) {
        appPrefs.edit().putString(DEVICE_TOKEN, deviceToken).apply();
    }

    public String getSessionToken() {
        // Null after a fresh install or until a token is saved.
        return appPrefs.getString(SESSION_TOKEN, null);
    }

    public void putSessionToken(String sessionToken) {
        // Passing null removes the key, so getSessionToken returns null again afterwards.
        appPrefs.edit().putString(SESSION_TOKEN, sessionToken).apply();
    }

    public String getUserId() {
        return appPrefs.getString(USER_ID, null);
    }

    public void putUserId(String userId) {
        appPrefs.edit().putString(USER_ID, userId).apply();
    }

    public String getTripId() {
        return appPrefs.getString(TRIP_ID, null);
    }

    public void putTripId(String tripId) {
        appPrefs.edit().putString(TRIP_ID, tripId).apply();
    }

    public int getIsApplyReferral() {
        // A stored 0 and a key that was never written both read as 0.
        return appPrefs.getInt(IS_APPLY_REFERRAL, 0);
    }

    public void putIsApplyReferral(int isApplyReferral) {
        appPrefs.edit().putInt(IS_APPLY_REFERRAL, isApplyReferral).apply();
    }

    public boolean getIsHaveReferral() {
        // Reads false when the key was never written, the same as a stored false.
        return appPrefs.getBoolean(IS_HAVE_REFERRAL, false);
    }

    public void putIsHaveReferral(boolean isHaveReferral) {
        appPrefs.edit().putBoolean(IS_HAVE_REFERRAL, isHaveReferral).apply();
    }

    public boolean getIsUserEmailVerification() {
        return appPrefs.getBoolean(IS_USER_EMAIL_VERIFICATION, false);
    }

    public void putIsUserEmailVerification(boolean isUserEmailVerification) {
        appPrefs.edit().putBoolean(IS_USER_EMAIL_VERIFICATION, isUserEmailVerification).apply();
    }

    public boolean getIsUserSMSVerification() {
        return appPrefs.getBoolean(IS_USER_SMS_VERIFICATION, false);
    }

    public void putIsUserSMSVerification(boolean isUserSMSVerification) {
        appPrefs.edit().putBoolean(IS_USER_SMS_VERIFICATION, isUserSMSVerification).apply();
    }

    public int getIsApproved() {
        // Int flag with default 0, written by putIsApproved with the same key and type.
        return appPrefs.getInt(IS_APPROVED, 0);
    }

    public void putIsApproved(int isApproved) {
        appPrefs.edit().putInt(IS_APPROVED, isApproved).apply();
    }

    public void putAddress(String address) {
        appPrefs.edit().putString(ADDRESS, address).apply();
    }

    public void putAllDocUpload(int allDocUpload) {
        appPrefs.edit().putInt(ALL_DOC_UPLOAD, allDocUpload).apply();
    }

    public void putBio(String bio) {
        appPrefs.edit().putString(BIO, bio).apply();
    }

    public void putContact(String contact) {
        appPrefs.edit().putString(CONTACT, contact).apply();
    }

    public void putCountryPhoneCode(String countryPhoneCode) {
        appPrefs.edit().putString(COUNTRY_PHONE_CODE, countryPhoneCode).apply();
    }

    public void putEmail(String email) {
        appPrefs.edit().putString(EMAIL, email).apply();
    }

    public void putFirstName(String firstName) {
        appPrefs.edit().putString(FIRST_NAME, firstName).apply();
    }

    public void putLastName(String lastName) {
        appPrefs.edit().putString(LAST_NAME, lastName).apply();
    }

    public void putLoginBy(String loginBy) {
        appPrefs.edit().putString(LOGIN_BY, loginBy).apply();
    }

    public void putProfilePic(String profilePic) {
        appPrefs.edit().putString(PROFILE_PIC, profilePic).apply();
    }

    public void putReferralCode(String referralCode) {
        appPrefs.edit().putString(REFERRAL_CODE, referralCode).apply();
    }

    public void putSocialId(String socialId) {
        appPrefs.edit().putString(SOCIAL_ID, socialId).apply();
    }

    public void putZipCode(String zipCode) {
        appPrefs.edit().putString(ZIP_CODE, zipCode).apply();
    }

    public void putGoogleServerKey(String googleServerKey) {
        appPrefs.edit().putString(GOOGLE_SERVER_KEY, googleServerKey).apply();
    }

    public void putHotLineAppId(String hotLineAppId) {
        appPrefs.edit().putString(HOTLINE_APP_ID, hotLineAppId).apply();
    }

    public void putHotLineAppKey(String hotLineAppKey) {
        appPrefs.edit().putString(HOTLINE_APP_KEY, hotLineAppKey).apply();
    }

    public void putStripePublicKey(String stripePublicKey) {
        appPrefs.edit().putString(STRIPE_PUBLIC_KEY, stripePublicKey).apply();
    }

    public void putTwilioNumber(String twilioNumber) {
        appPrefs.edit().putString(TWILIO_NUMBER, twilioNumber).apply();
    }

    public void putPaymentCardAvailable(int paymentCardAvailable) {
        // These payment and promo values are stored as ints exactly as given, so anything reading
        // them must use getInt.
        appPrefs.edit().putInt(PAYMENT_CARD_AVAILABLE, paymentCardAvailable).apply();
    }

    public void putPaymentCashAvailable(int paymentCashAvailable) {
        appPrefs.edit().putInt(PAYMENT_CASH_AVAILABLE, paymentCashAvailable).apply();
    }

    public void putPromoApplyForCard(int promoApplyForCard) {
        appPrefs.edit().putInt(PROMO_APPLY_FOR_CARD, promoApplyForCard).apply();
    }

    public void putPromoApplyForCash(int promoApplyForCash) {
        appPrefs.edit().putInt(PROMO_APPLY_FOR_CASH, promoApplyForCash).apply();
    }
}
