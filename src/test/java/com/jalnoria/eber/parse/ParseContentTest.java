/*
 * Checks the ParseContent parsers against hand-built JSON replies. Each test builds one reply rich
 * enough for several parsers and asserts what they write into preferences, the current trip, the
 * invoice or caller-supplied lists. It then feeds the same reply with one needed key removed and
 * expects failure. keys fills an object with many keys at one value, and drop returns a copy of a
 * reply as text with one nested key removed, so the original stays reusable across calls.
 */
package com.jalnoria.eber.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnoria.eber.R;
import com.jalnoria.eber.models.Card;
import com.jalnoria.eber.models.Contact;
import com.jalnoria.eber.models.CountryCode;
import com.jalnoria.eber.models.CurrentTrip;
import com.jalnoria.eber.models.Document;
import com.jalnoria.eber.models.Invoice;
import com.jalnoria.eber.models.NearPlace;
import com.jalnoria.eber.models.PaymentGateway;
import com.jalnoria.eber.models.TripHistory;
import com.jalnoria.eber.models.VehicleType;
import com.jalnoria.eber.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ParseContentTest {
    /**
     * A fixed UTC instant used for every time field, so the date-formatting assertions have a
     * known input.
     */
    private static final String DATE = "2024-03-03T10:00:00.000Z";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ParseContent parse = ParseContent.getInstance();
    private final PreferenceHelper prefs = PreferenceHelper.getInstance(app);

    @Before
    public void setUp() {
        // The parser gets the application context before each test; the toast text compared below
        // is read from the same application's resources.
        parse.getContext(app);
    }

    /** An object with each of the space-separated keys set to value. */
    private static JSONObject keys(String names, Object value) throws JSONException {
        JSONObject object = new JSONObject();
        // Names are split on single spaces and each gets the same value; later put calls on the
        // result override single keys.
        for (String name : names.split(" ")) {
            object.put(name, value);
        }
        return object;
    }

    /** The reply as text without the key at the dotted path (array steps are indexes). */
    private static String drop(JSONObject reply, String path) throws JSONException {
        // Reparsing the text gives a deep copy, so removing a key never alters the reply that
        // later calls reuse.
        JSONObject copy = new JSONObject(reply.toString());
        Object at = copy;
        String[] steps = path.split("\\.");
        // Every step but the last is walked, and a numeric step indexes an array:
        // "citytypes.0.type_details" goes to the first citytypes entry and removes type_details
        // there.
        for (int i = 0; i < steps.length - 1; i++) {
            at = at instanceof JSONArray ? ((JSONArray) at).get(Integer.parseInt(steps[i]))
                    : ((JSONObject) at).get(steps[i]);
        }
        ((JSONObject) at).remove(steps[steps.length - 1]);
        return copy.toString();
    }

    @Test
    public void accountParsersStoreTheUserAndKeys() throws Exception {
        // Text fields are all "x" and the flags are 1 or 0; country_detail carries the referral
        // flag that getIsHaveReferral later reports.
        JSONObject user = keys("phone bio address zipcode first_name last_name picture country_phone_code"
                + " social_unique_id email login_by referral_code message", "x")
                .put("success", true).put("user_id", "u1").put("token", "t1").put("is_document_uploaded", 1)
                .put("is_approved", 1).put("is_referral", 0).put("country_detail", new JSONObject("{'is_referral':true}"));
        // Request code 3 stores the user id and session token; the referral flag is true although
        // the top-level is_referral is 0, so it comes from country_detail.
        assertTrue(parse.isSuccessWithStoreId(user.toString(), 3));
        assertEquals("u1", prefs.getUserId());
        assertEquals("t1", prefs.getSessionToken());
        assertTrue(prefs.getIsHaveReferral());
        // Request code 12 (profile update) keeps the session.
        prefs.putSessionToken("kept");
        assertTrue(parse.isSuccessWithStoreId(user.put("token", "t2").toString(), 12));
        assertEquals("kept", prefs.getSessionToken());
        // Removing one field such as email makes the parse return false.
        assertFalse(parse.isSuccessWithStoreId(drop(user, "email"), 3));
        // A reply with success false returns false and shows the toast text looked up for its
        // error_code.
        assertFalse(parse.isSuccessWithStoreId("{'success':false,'error_code':'403'}", 3));
        assertEquals(app.getString(R.string.error_code_403), ShadowToast.getTextOfLatestToast());

        JSONObject appKeys = keys("android_user_app_google_key stripe_publishable_key hotline_app_id"
                + " hotline_app_key twilio_number", "k").put("success", true);
        // All five app keys are present here; the next line drops one of them and expects false.
        assertTrue(parse.parseApiKey(appKeys.toString()));
        assertFalse(parse.parseApiKey(drop(appKeys, "twilio_number")));
    }

    @Test
    public void tripParsersFillTheCurrentTripAndInvoice() throws Exception {
        // One reply holding the keys of trip status, invoice, fare estimate, trip, provider and trip detail.
        JSONObject trip = keys("total promo_payment referral_payment total_after_surge_fees is_surge_hours"
                + " is_trip_end payment_mode is_provider_accepted is_provider_status is_provider_rated unit"
                + " distance_cost time_cost surge_fee total_distance total_time total_waiting_time tax_fee"
                + " total_after_tax_fees remaining_payment card_payment cash_payment tip_amount toll_amount"
                + " user_miscellaneous_fee user_tax_fee provider_miscellaneous_fee provider_tax_fee", 1)
                .put("_id", "t9").put("service_type_id", "s").put("current_provider", "p").put("currency", "$")
                .put("source_address", "Home").put("destination_address", "Work").put("unique_id", "42")
                .put("invoice_number", "INV1").put("is_tip", false).put("user_create_time", DATE)
                .put("sourceLocation", new JSONArray("[1,2]")).put("destinationLocation", new JSONArray("[3,4]"));
        JSONObject provider = keys("first_name last_name _id car_model car_number picture phone country_phone_code",
                "x").put("providerLocation", new JSONArray("[5,6]"));
        JSONObject reply = keys("trip_id first_name last_name picture phone provider_id car_model car_number map",
                "x").put("trip_id", "t8").put("success", true).put("trip", trip).put("provider", provider)
                .put("estimated_fare", 9).put("distance", 2).put("time", 3)
                .put("city_detail", keys("is_payment_mode_card is_payment_mode_cash isPromoApplyForCard"
                        + " isPromoApplyForCash", 1))
                .put("tripservice", keys("tax base_price_distance base_price price_per_unit_distance"
                        + " price_for_total_time price_for_waiting_time surge_multiplier", 1));
        // Each entry pairs a key its parser needs with that parser, in insertion order; the loop
        // first feeds the reply without that key and expects false, then the full reply and
        // expects true.
        Map<String, Predicate<String>> parsers = new LinkedHashMap<>();
        parsers.put("city_detail.isPromoApplyForCash", parse::parseTripStatus);
        parsers.put("trip.provider_tax_fee", parse::parseInvoice);
        parsers.put("time", parse::parseFareEstimate);
        parsers.put("car_number", parse::parseTrip);
        parsers.put("provider.providerLocation", parse::parseProvider);
        // parseTripDetailHistory returns an object rather than a flag, so null stands for failure.
        parsers.put("map", response -> parse.parseTripDetailHistory(response) != null);
        for (Map.Entry<String, Predicate<String>> parser : parsers.entrySet()) {
            assertFalse(parser.getKey(), parser.getValue().test(drop(reply, parser.getKey())));
            assertTrue(parser.getKey(), parser.getValue().test(reply.toString()));
        }
        // After the loop, the current trip, preferences and invoice hold values from the
        // successful runs; the preferences hold the top-level trip_id "t8", not trip._id "t9".
        CurrentTrip current = CurrentTrip.getInstance();
        assertEquals("Home", current.getSrcAddress());
        assertEquals("42", current.getTripNumber());
        assertEquals(1, current.getIsProviderAccepted());
        assertEquals("t8", prefs.getTripId());
        assertEquals("INV1", Invoice.getInstance().getInvoiceNumber());
        assertEquals(1.0, Invoice.getInstance().getTotal(), 0);
        TripHistory detail = parse.parseTripDetailHistory(reply.toString());
        assertEquals("Work", detail.getDestAddress());
        // The creation time is cut to its date part, and the provider picture "x" comes back with
        // the server's base address before it.
        assertEquals("2024-03-03", detail.getTripCreateDate());
        assertEquals("https://server.example/x", detail.getProviderImage());
    }

    @Test
    public void listParsersFillTheirLists() throws Exception {
        // One entry holding the keys of every list's items, and one reply holding every list.
        JSONObject item = keys("_id name phone trip_id picture first_name last_name currency typename card_type"
                + " last_four created_at updated_at payment_token customer_id source_address document_picture", "x")
                .put("name", "Ann").put("user_create_time", DATE).put("server_start_time", DATE)
                .put("expired_date", DATE).put("is_expired_date", true).put("is_unique_code", false)
                .put("type_details", new JSONObject("{'typename':'Mini','description':'d','type_image_url':'m.png'}"))
                .put("geometry", new JSONObject("{'location':{'lat':1.5,'lng':2.5}}"));
        // Numeric and flag fields shared by the different lists' items are set to 1 in one pass.
        for (String key : ("is_always_share_ride_detail is_trip_cancelled_by_user unit is_default is_uploaded"
                + " option base_price price_per_unit_distance max_space cancellation_fee price_for_total_time"
                + " price_for_waiting_time base_price_distance tax provider_profit min_fare").split(" ")) {
            item.put(key, 1);
        }
        // The reply starts as a copy of the item, so parsers that read top-level keys such as
        // last_four find them too; city_detail.payment_gateway lists only id 20 of the two
        // gateways.
        JSONObject reply = new JSONObject(item.toString()).put("success", true).put("server_time", DATE)
                .put("wallet", 5).put("wallet_currency_code", "USD").put("is_use_wallet", 1)
                .put("city_detail", keys("is_payment_mode_card is_payment_mode_cash isPromoApplyForCard"
                        + " isPromoApplyForCash unit", 1).put("timezone", "UTC").put("payment_gateway",
                        new JSONArray("[20]")))
                .put("payment_gateway", new JSONArray("[{'id':10,'name':'Stripe'},{'id':20,'name':'Cash'}]"));
        // Every list holds the same single item, so each list parser sees exactly one entry.
        for (String list : "citytypes card emergency_contact_data trips scheduledtrip userdocument results"
                .split(" ")) {
            reply.put(list, new JSONArray().put(item));
        }

        ArrayList<VehicleType> types = new ArrayList<>();
        assertTrue(parse.parseTypes(reply.toString(), types));
        assertEquals("Mini", types.get(0).getTypename());
        // The image name from type_details is returned with the server base address before it.
        assertEquals("https://server.example/m.png", types.get(0).getVehicleImage());
        ArrayList<Card> cards = new ArrayList<>();
        HashMap<String, String> wallet = new HashMap<>();
        ArrayList<PaymentGateway> gateways = new ArrayList<>();
        // One reply fills the cards, the wallet map and both payment gateways; the wallet amount 5
        // comes back as the text "5".
        assertTrue(parse.parseCardList(reply.toString(), cards, wallet, gateways));
        assertEquals("5", wallet.get("wallet"));
        assertEquals(1, cards.size());
        assertEquals(2, gateways.size());
        // parseAddCard reads the card from the top level of the reply and appends it, so the list
        // grows from one to two.
        assertTrue(parse.parseAddCard(reply.toString(), cards));
        assertEquals(2, cards.size());
        ArrayList<Contact> contacts = new ArrayList<>();
        assertTrue(parse.parseEmergencyContact(reply.toString(), contacts));
        assertEquals("Ann", contacts.get(0).getName());
        ArrayList<TripHistory> trips = new ArrayList<>();
        assertTrue(parse.parseTripHistory(reply.toString(), trips));
        assertEquals("https://server.example/x", trips.get(0).getProviderImage());
        ArrayList<TripHistory> bookings = new ArrayList<>();
        assertTrue(parse.parsTripBooking(reply.toString(), bookings));
        // The booking start time is written as day with ordinal suffix, month name and year,
        // unlike the date-only form used for documents.
        assertEquals("3rd March 2024", bookings.get(0).getTripStartDate());
        ArrayList<Document> documents = new ArrayList<>();
        assertTrue(parse.parsDocument(reply.toString(), documents));
        assertEquals("2024-03-03", documents.get(0).getExpireDate());
        ArrayList<PaymentGateway> cityGateways = new ArrayList<>();
        // Of the two gateways, only the one whose id 20 is listed in city_detail.payment_gateway
        // is kept, so one remains.
        parse.parsePaymentGateway(reply.toString(), cityGateways);
        assertEquals(1, cityGateways.size());
        ArrayList<NearPlace> places = parse.parseNearPlace(reply.toString(), new ArrayList<>());
        assertEquals("Ann", places.get(0).getPlaceName());
        ArrayList<CountryCode> countries = new ArrayList<>();
        // Country codes are read from the app's resources, not from the reply; only the first
        // entry's phone code is checked.
        assertTrue(parse.paresServiceCountry(app, countries));
        assertEquals("+93", countries.get(0).getCountryPoneCode());

        // Each call below removes one key that parser needs and expects failure; parsers that
        // return objects signal it with null.
        assertFalse(parse.parseTypes(drop(reply, "citytypes.0.type_details"), new ArrayList<>()));
        // The lists are not cleared first, so these runs go on top of the entries added above.
        assertFalse(parse.parseCardList(drop(reply, "card.0.customer_id"), cards, wallet, gateways));
        assertFalse(parse.parseAddCard(drop(reply, "last_four"), cards));
        assertFalse(parse.parseEmergencyContact(drop(reply, "emergency_contact_data.0.phone"), contacts));
        assertFalse(parse.parseTripHistory(drop(reply, "trips.0.typename"), trips));
        assertFalse(parse.parsTripBooking(drop(reply, "scheduledtrip.0.server_start_time"), bookings));
        assertFalse(parse.parsDocument(drop(reply, "userdocument.0.option"), documents));
        cityGateways.clear();
        // Without the city's gateway list, no gateway is kept.
        parse.parsePaymentGateway(drop(reply, "city_detail.payment_gateway"), cityGateways);
        assertTrue(cityGateways.isEmpty());
        assertNull(parse.parseNearPlace(drop(reply, "results.0.geometry"), new ArrayList<>()));
    }

    @Test
    public void mapParsersReadDistanceAndGeocode() throws Exception {
        // A reply with one row and one element, whose values are strings.
        JSONObject distance = new JSONObject("{'destination_addresses':['Work'],'origin_addresses':['Home'],"
                + "'rows':[{'elements':[{'distance':{'value':'1200'},'duration':{'value':'300','text':'5 mins'}}]}]}");
        // The result carries the distance value and the duration text.
        HashMap<String, String> route = parse.parsDistanceAndTime(distance.toString());
        assertEquals("1200", route.get("distance"));
        assertEquals("5 mins", route.get("text"));
        assertNull(parse.parsDistanceAndTime(drop(distance, "rows")));

        JSONObject geocode = new JSONObject("{'status':'OK','results':[{'geometry':{'location':{'lat':1.5,'lng':2.5}},"
                + "'address_components':[{'types':['locality'],'long_name':'Springfield'},"
                + "{'types':['country','political'],'long_name':'USA'}]}]}");
        // The latitude comes back as text, and each address component is stored under its type,
        // such as locality or country.
        HashMap<String, String> address = parse.parsGeocode(geocode.toString());
        assertEquals("1.5", address.get("lat"));
        assertEquals("Springfield", address.get("locality"));
        assertEquals("USA", address.get("country"));
        assertNull(parse.parsGeocode(drop(geocode, "results.0.geometry")));
        // A status other than OK gives null even when results are present.
        assertNull(parse.parsGeocode(geocode.put("status", "ZERO_RESULTS").toString()));
    }
}
