// A small working replacement for the rides server, which can't be had here: its state and replies.
package example.rides;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users, emergency contacts, pictures, settings and trips in memory; the reply of every path; and
 * the Java calls with which tests and the start put in settings and trips and end sessions.
 * Replies carry the contract's message and error codes only.
 */
public final class Dispatcher {
    private static final List<String> USER_KEYS = Arrays.asList("phone", "bio", "address", "zipcode",
            "first_name", "last_name", "picture", "country_phone_code", "token", "social_unique_id",
            "email", "login_by", "referral_code", "is_document_uploaded", "is_approved", "is_referral");
    private static final List<String> RIDES_PATHS = Arrays.asList("getappkeys", "userslogin",
            "user_social_login", "forgotpassword", "verification", "userregister", "apply_referral_code",
            "updateuserdevicetoken", "get_emergency_contact_list", "add_emergency_contact",
            "update_emergency_contact", "delete_emergency_contact", "usergettripstatus", "usergiverating");
    private static final double PER_DISTANCE = 2, PER_MINUTE = 0.5;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> endedTokens = new HashMap<>();
    private final Map<String, List<JSONObject>> contacts = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, JSONObject> trips = new LinkedHashMap<>();
    private boolean emailVerification, smsVerification, countryReferral;

    Dispatcher() {
    }

    /** A refused request; the reply carries the code. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    /** Forgets users, contacts, pictures, trips and ended sessions; the settings go back to off. */
    public synchronized void reset() {
        for (Map<?, ?> map : Arrays.asList(users, endedTokens, contacts, pictures, trips)) {
            map.clear();
        }
        emailVerification = smsVerification = countryReferral = false;
    }

    /** is_user_email_verification and is_user_sms_verification of getappkeys. */
    public synchronized void setVerification(boolean email, boolean sms) {
        emailVerification = email;
        smsVerification = sms;
    }

    /** country_detail.is_referral of the users' replies. */
    public synchronized void setCountryReferral(boolean referral) {
        countryReferral = referral;
    }

    /** Registers a manual user (country code "+1", no picture, password of six or more); its id. */
    public synchronized String addUser(String email, String password, String first, String last, String phone) {
        try {
            return register(set(new JSONObject(), "login_by", "manual", "email", email, "password", password,
                    "first_name", first, "last_name", last, "phone", phone, "country_phone_code", "+1"), null)
                    .optString("user_id");
        } catch (Fail fail) {
            throw new IllegalArgumentException("userregister refused: " + fail.code);
        }
    }

    /** The id of the user with that email, or null. */
    public synchronized String userIdOf(String email) {
        JSONObject user = byEmail(email);
        return user == null ? null : user.optString("_id");
    }

    /** The user's live session token ("" after endSession). */
    public synchronized String tokenOf(String userId) {
        return get(users, userId).optString("token");
    }

    public synchronized String referralCodeOf(String userId) {
        return get(users, userId).optString("referral_code");
    }

    /** A copy of the stored user: the reply keys and _id, password, device_token, referred_by. */
    public synchronized JSONObject userDetail(String userId) {
        return copy(get(users, userId));
    }

    /** A copy of the stored trip: the keys of the trip replies and user_id, rating, review. */
    public synchronized JSONObject tripDetail(String tripId) {
        return copy(get(trips, tripId));
    }

    /** Ends the user's session: its token answers the code, 451 (expired) or 474 (another device). */
    public synchronized void endSession(String userId, int code) {
        if (code != 451 && code != 474) {
            throw new IllegalArgumentException("session codes are 451 and 474");
        }
        JSONObject user = get(users, userId);
        endedTokens.put(user.optString("token"), code);
        set(user, "token", "");
    }

    /** A trip that the user asked for and no driver has accepted yet; its id. */
    public synchronized String startTrip(String userId, String source, String destination) {
        get(users, userId);
        String id = id(24);
        JSONObject trip = set(new JSONObject(), "_id", id, "user_id", userId, "unique_id", trips.size() + 1,
                "service_type_id", "standard", "current_provider", "", "source_address", source,
                "destination_address", destination, "sourceLocation", new JSONArray(Arrays.asList(0.0, 0.0)),
                "destinationLocation", new JSONArray(Arrays.asList(0.0, 0.0)), "is_provider_accepted", 0,
                "is_provider_status", 0, "is_trip_end", 0, "is_provider_rated", 0, "is_user_rated", 0,
                "is_surge_hours", 0, "is_tip", false, "payment_mode", 1, "currency", "$", "unit", 1,
                "invoice_number", "");
        for (String key : Arrays.asList("total", "promo_payment", "referral_payment", "total_after_surge_fees",
                "distance_cost", "time_cost", "surge_fee", "total_distance", "total_time", "total_waiting_time",
                "tax_fee", "total_after_tax_fees", "waiting_time_cost", "wallet_payment", "remaining_payment",
                "card_payment", "cash_payment", "tip_amount", "toll_amount", "user_miscellaneous_fee",
                "user_tax_fee", "provider_miscellaneous_fee", "provider_tax_fee", "base_price", "tax")) {
            set(trip, key, 0.0);
        }
        trips.put(id, trip);
        return id;
    }

    /** A driver accepts the trip and drives to the user (is_provider_accepted 1, status 1). */
    public synchronized void acceptTrip(String tripId) {
        JSONObject trip = get(trips, tripId);
        if (trip.optInt("is_trip_end") == 1) {
            throw new IllegalStateException("the trip has ended");
        }
        set(trip, "is_provider_accepted", 1, "is_provider_status", 1, "current_provider", id(24));
    }

    /**
     * The driver ends an accepted trip with these amounts (tax is the tax fee); the total is their
     * sum. Payment mode 0 card, 1 cash. Distance and time follow from the rates, 2 a unit and 0.5
     * a minute; the tax rate from the fee.
     */
    public synchronized void endTrip(String tripId, double base, double distanceCost, double timeCost,
                                     double tax, double tip, double toll, int paymentMode) {
        JSONObject trip = get(trips, tripId);
        if (trip.optInt("is_provider_accepted") != 1 || trip.optInt("is_trip_end") == 1) {
            throw new IllegalStateException("only an accepted, running trip can end");
        }
        double fare = round(base + distanceCost + timeCost), total = round(fare + tax + tip + toll);
        set(trip, "is_trip_end", 1, "is_provider_status", 9, "payment_mode", paymentMode, "base_price", base,
                "distance_cost", distanceCost, "time_cost", timeCost, "tax_fee", tax,
                "tax", fare > 0 ? round(tax * 100 / fare) : 0.0, "tip_amount", tip, "toll_amount", toll,
                "is_tip", tip > 0, "total_distance", round(distanceCost / PER_DISTANCE),
                "total_time", round(timeCost / PER_MINUTE), "total_after_surge_fees", fare,
                "total_after_tax_fees", round(fare + tax), "total", total,
                "card_payment", paymentMode == 0 ? total : 0.0, "cash_payment", paymentMode == 1 ? total : 0.0,
                "invoice_number", "INV" + (100000 + trip.optInt("unique_id")));
    }

    /** The stored picture at that path ("user_profile/<id>.jpg"), or null. */
    synchronized byte[] picture(String path) {
        return pictures.get(path);
    }

    /** The reply to a POST (q null: a body that could not be read), or null: no such path (404). */
    synchronized JSONObject post(String host, String path, JSONObject q, byte[] picture) {
        if ("api.example".equals(host) ? !"getuserinvoice".equals(path)
                : !"rides.example".equals(host) || !RIDES_PATHS.contains(path)) {
            return null;
        }
        try {
            check(q != null, 401);
            return answer(path, q, picture);
        } catch (Fail fail) {
            return set(new JSONObject(), "success", false, "error_code", String.valueOf(fail.code));
        }
    }

    private JSONObject answer(String path, JSONObject q, byte[] picture) {
        switch (path) {
            case "getappkeys":
                return ok(0, "android_user_app_google_key", "google-key", "stripe_publishable_key", "pk_test",
                        "hotline_app_id", "hotline-id", "hotline_app_key", "hotline-key", "twilio_number", "+15550100",
                        "is_user_email_verification", emailVerification, "is_user_sms_verification", smsVerification);
            case "userslogin": {
                JSONObject user = byEmail(q.optString("email"));
                check(user != null, 402);
                check(user.has("password") && user.optString("password").equals(q.optString("password")), 403);
                return signIn(user, q, 1);
            }
            case "user_social_login": {
                String social = required(q, "social_unique_id");
                JSONObject user = find(users.values(), u -> social.equals(u.optString("social_unique_id")));
                return user != null ? signIn(user, q, 1) : set(new JSONObject(), "success", false);
            }
            case "forgotpassword":
                check(byEmail(required(q, "email")) != null, 402);
                return ok(3);
            case "verification":
                checkNew(required(q, "email"), required(q, "phone"), q.optString("country_phone_code"));
                return ok(0, "otpForEmail", otp(), "otpForSMS", otp());
            case "userregister":
                return register(q, picture);
            case "apply_referral_code": {
                JSONObject user = session(q, "user_id");
                check(user.optInt("is_referral") == 0, 407);
                String code = q.optString("referral_code").trim();
                JSONObject other = find(users.values(), u -> u != user && !code.isEmpty()
                        && code.equalsIgnoreCase(u.optString("referral_code")));
                check(other != null, 406);
                set(user, "is_referral", 1, "referred_by", other.optString("_id"));
                return ok(4);
            }
            case "updateuserdevicetoken":
                set(session(q, "provider_id"), "device_token", required(q, "device_token"));
                return ok(5);
            case "get_emergency_contact_list": {
                JSONArray list = new JSONArray();
                contactsOf(session(q, "user_id")).forEach(contact -> list.put(copy(contact)));
                return ok(0, "emergency_contact_data", list);
            }
            case "add_emergency_contact": {
                List<JSONObject> list = contactsOf(session(q, "user_id"));
                check(list.size() < 5, 408);
                JSONObject contact = set(new JSONObject(), "_id", id(24), "name", required(q, "name"),
                        "phone", required(q, "phone"),
                        "is_always_share_ride_detail", q.optInt("is_always_share_ride_detail", 1));
                list.add(contact);
                return ok(0, "emergency_contact_data", copy(contact));
            }
            case "update_emergency_contact": {
                JSONObject contact = contact(session(q, "user_id"), q);
                set(contact, "name", q.optString("name", contact.optString("name")),
                        "phone", q.optString("phone", contact.optString("phone")), "is_always_share_ride_detail",
                        q.optInt("is_always_share_ride_detail", contact.optInt("is_always_share_ride_detail")));
                return ok(7, "emergency_contact_data", copy(contact));
            }
            case "delete_emergency_contact": {
                JSONObject user = session(q, "user_id");
                contactsOf(user).remove(contact(user, q));
                return ok(8);
            }
            case "usergettripstatus": {
                String userId = session(q, "user_id").optString("_id");
                JSONObject current = null;
                for (JSONObject trip : trips.values()) {
                    if (trip.optString("user_id").equals(userId) && trip.optInt("is_provider_rated") == 0) {
                        current = trip;
                    }
                }
                check(current != null, 410);
                return ok(0, "trip", copy(current), "city_detail", set(new JSONObject(),
                                "is_payment_mode_card", 1, "is_payment_mode_cash", 1,
                                "isPromoApplyForCard", 0, "isPromoApplyForCash", 0),
                        "waiting_time_start_after_minute", "2", "price_for_waiting_time", 0.0,
                        "total_wait_time", 0, "cancellation_fee", 0.0, "isPromoUsed", 0);
            }
            case "getuserinvoice": {
                JSONObject trip = endedTrip(session(q, "user_id"), q);
                return ok(0, "trip", copy(trip), "tripservice", set(new JSONObject(),
                        "tax", trip.optDouble("tax"), "base_price", trip.optDouble("base_price"),
                        "base_price_distance", 1, "price_per_unit_distance", PER_DISTANCE,
                        "price_for_total_time", PER_MINUTE, "price_for_waiting_time", 0.0,
                        "surge_multiplier", 1.0, "user_tax", 0.0, "provider_tax", 0.0));
            }
            default: { // usergiverating
                JSONObject trip = endedTrip(session(q, "user_id"), q);
                check(trip.optInt("is_provider_rated") == 0, 411);
                double rating = q.optDouble("rating");
                check(rating >= 1 && rating <= 5, 401);
                set(trip, "is_provider_rated", 1, "is_user_rated", 1, "rating", rating,
                        "review", q.optString("review"));
                return ok(6);
            }
        }
    }

    /** The user named under idKey, whose token the request carries; ended tokens answer their code. */
    private JSONObject session(JSONObject q, String idKey) {
        String token = q.optString("token");
        if (endedTokens.containsKey(token)) {
            throw new Fail(endedTokens.get(token));
        }
        JSONObject user = users.get(q.optString(idKey));
        check(user != null && !token.isEmpty() && token.equals(user.optString("token")), 451);
        return user;
    }

    /** A new token per sign-in; the token it replaces answers 474 (signed in on another device). */
    private JSONObject signIn(JSONObject user, JSONObject q, int message) {
        if (!user.optString("token").isEmpty()) {
            endedTokens.put(user.optString("token"), 474);
        }
        set(user, "token", id(32));
        if (!q.optString("device_token").isEmpty()) {
            set(user, "device_token", q.optString("device_token"));
        }
        JSONObject reply = ok(message, "user_id", user.optString("_id"),
                "country_detail", set(new JSONObject(), "is_referral", countryReferral));
        USER_KEYS.forEach(key -> set(reply, key, user.opt(key)));
        return reply;
    }

    /** login_by "manual" needs a password of six or more, the others a social_unique_id. */
    private JSONObject register(JSONObject q, byte[] picture) {
        String loginBy = q.optString("login_by", "manual").trim(), social = q.optString("social_unique_id").trim();
        boolean manual = "manual".equals(loginBy);
        String email = required(q, "email").toLowerCase(), phone = required(q, "phone");
        String code = q.optString("country_phone_code").trim(), first = required(q, "first_name");
        check(manual ? q.optString("password").length() >= 6 : !social.isEmpty(), 401);
        checkNew(email, phone, code);
        check(manual || find(users.values(), u -> social.equals(u.optString("social_unique_id"))) == null, 401);
        String id = id(24), path = "";
        if (picture != null && picture.length > 0) {
            path = "user_profile/" + id + ".jpg";
            pictures.put(path, picture);
        }
        JSONObject user = set(new JSONObject(), "_id", id, "email", email, "phone", phone,
                "country_phone_code", code, "first_name", first, "last_name", q.optString("last_name").trim(),
                "picture", path, "token", "", "social_unique_id", manual ? "" : social, "login_by", loginBy,
                "referral_code", "RF" + (1001 + users.size()), "is_referral", 0, "is_approved", 1,
                "is_document_uploaded", 1, "bio", q.optString("bio"), "address", q.optString("address"),
                "zipcode", q.optString("zipcode"), "device_token", q.optString("device_token"));
        if (manual) {
            set(user, "password", q.optString("password"));
        }
        users.put(id, user);
        return signIn(user, q, 2);
    }

    /** The email (404) and the phone with its country code (405) belong to no one yet. */
    private void checkNew(String email, String phone, String code) {
        check(byEmail(email) == null, 404);
        check(find(users.values(), u -> phone.trim().equals(u.optString("phone"))
                && code.trim().equals(u.optString("country_phone_code"))) == null, 405);
    }

    private JSONObject byEmail(String email) {
        return find(users.values(), u -> u.optString("email").equalsIgnoreCase(String.valueOf(email).trim()));
    }

    private List<JSONObject> contactsOf(JSONObject user) {
        return contacts.computeIfAbsent(user.optString("_id"), k -> new ArrayList<>());
    }

    private JSONObject contact(JSONObject user, JSONObject q) {
        String id = q.optString("emergency_contact_detail_id");
        JSONObject contact = find(contactsOf(user), c -> c.optString("_id").equals(id));
        check(contact != null, 409);
        return contact;
    }

    /** The user's trip named by trip_id (else 410), which has ended (else 401). */
    private JSONObject endedTrip(JSONObject user, JSONObject q) {
        JSONObject trip = trips.get(q.optString("trip_id"));
        check(trip != null && trip.optString("user_id").equals(user.optString("_id")), 410);
        check(trip.optInt("is_trip_end") == 1, 401);
        return trip;
    }

    private static JSONObject find(Iterable<JSONObject> objects, Predicate<JSONObject> test) {
        for (JSONObject object : objects) {
            if (test.test(object)) {
                return object;
            }
        }
        return null;
    }

    private static JSONObject get(Map<String, JSONObject> map, String id) {
        if (!map.containsKey(id)) {
            throw new IllegalArgumentException("unknown id " + id);
        }
        return map.get(id);
    }

    private static void check(boolean ok, int errorCode) {
        if (!ok) {
            throw new Fail(errorCode);
        }
    }

    private static String required(JSONObject q, String key) {
        String value = q.optString(key).trim();
        check(!value.isEmpty() && !"null".equals(value), 401);
        return value;
    }

    private String id(int length) {
        return String.format("%0" + length + "x", new BigInteger(length * 4, random));
    }

    private String otp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** success true, the message code (none for 0), then the keys and values. */
    private static JSONObject ok(int message, Object... keysAndValues) {
        JSONObject reply = set(new JSONObject(), "success", true);
        return set(message == 0 ? reply : set(reply, "message", String.valueOf(message)), keysAndValues);
    }

    private static JSONObject set(JSONObject object, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
