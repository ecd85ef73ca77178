/*
 * Turns JSON response strings from the app's server, from map lookups and from a bundled raw
 * resource into app state. Most parse methods build a JSONObject, check a success flag or status,
 * and then either write into the CurrentTrip and Invoice singletons and the PreferenceHelper
 * store, or append new model objects to a list the caller passes in. The one shared ParseContent
 * instance keeps the Context and PreferenceHelper set by getContext, so getContext has to run
 * before any method that stores preferences, shows a toast or starts an activity. Failures are
 * caught and logged, and reach the caller as a false, null or partly filled result.
 */
package com.jalnoria.eber.parse;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnoria.eber.MainActivity;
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
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.PreferenceHelper;
import com.jalnoria.eber.utils.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eager singleton reached through getInstance; its formatters, context and preference helper are
 * shared by every caller.
 */
public class ParseContent {

    /**
     * Log tag for most methods here; parseInvoice logs its exceptions under a tag of its own.
     */
    private static final String TAG = "ParseContent";
    /**
     * Created when the class loads, so getInstance never returns null, but the instance has no
     * context until getContext is called.
     */
    private static ParseContent parseContent = new ParseContent();
    /**
     * The 'Z' is quoted as literal text, so this pattern does not read a zone from the string;
     * callers set the formatter to UTC before each parse so the text is taken as UTC time.
     */
    public SimpleDateFormat webFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * The output formatters carry no zone of their own, so they print a parsed UTC instant in the
     * device's default zone; an instant at 14:05 UTC prints as 14:05 only when that zone is UTC.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Twelve-hour clock with a marker: an instant at 14:05 local time prints as 2:05 PM, with the
     * marker text taken from the default locale.
     */
    public SimpleDateFormat timeFormat_am = new SimpleDateFormat("h:mm a");
    /**
     * Keeps at most two decimals and drops trailing zeros: 3.456 becomes 3.46 and 2.50 becomes
     * 2.5.
     */
    public DecimalFormat distanceDecimalFormat = new DecimalFormat("#.##");
    /**
     * Rounds to a whole number with DecimalFormat's default half-even rule: 12.5 becomes 12 and
     * 13.5 becomes 14.
     */
    public DecimalFormat timeDecimalFormat = new DecimalFormat("#");

    public SimpleDateFormat dateFormatMonth = new SimpleDateFormat(
            "MMMM yyyy");
    /**
     * Day of month without zero padding, used to build the booking date label in parsTripBooking.
     */
    public SimpleDateFormat day = new SimpleDateFormat("d");
    /**
     * Set only by getContext; null until then.
     */
    private PreferenceHelper preferenceHelper;
    private Context context;

    /**
     * Private so the static field above stays the only instance.
     */
    private ParseContent() {

    }

    public static ParseContent getInstance() {
        return parseContent;
    }

    /**
     * Sets rather than returns: it stores the context and looks up the PreferenceHelper for it,
     * and every parse that writes preferences, shows a toast or opens MainActivity relies on these
     * two fields.
     */
    public void getContext(Context context) {
        preferenceHelper = PreferenceHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Stores the signed-in user's profile from a success response and returns true, with
     * requestCode choosing how much is stored. When success is false it shows a toast for
     * error_code and returns false. Any missing key or bad JSON is caught by the broad catch and
     * only logged, with no toast; values stored before the failing key stay written, so
     * preferences can be left partly updated.
     */
    public boolean isSuccessWithStoreId(String response, int requestCode) {
        JSONObject jsonObject;
        boolean isSuccess = false;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {

                preferenceHelper.putUserId(jsonObject
                        .getString("user_id"));
                preferenceHelper.putContact(jsonObject
                        .getString("phone"));
                preferenceHelper.putBio(jsonObject
                        .getString("bio"));
                preferenceHelper.putAddress(jsonObject
                        .getString("address"));
                preferenceHelper.putZipCode(jsonObject
                        .getString("zipcode"));
                preferenceHelper.putFirstName(jsonObject
                        .getString("first_name"));
                preferenceHelper.putLastName(jsonObject
                        .getString("last_name"));
                // The picture value is appended to a fixed base address string to form the stored
                // profile picture value.
                preferenceHelper.putProfilePic("https://server.example/"
                        + jsonObject.getString("picture"));
                preferenceHelper.putCountryPhoneCode(jsonObject
                        .getString("country_phone_code"));

                // session and account data are not stored for request code 12
                if (requestCode != 12) {
                    preferenceHelper.putSessionToken(jsonObject
                            .getString("token"));
                    preferenceHelper.putSocialId(jsonObject
                            .getString("social_unique_id"));
                    preferenceHelper.putEmail(jsonObject
                            .getString("email"));

                    preferenceHelper.putLoginBy(jsonObject
                            .getString("login_by"));

                    preferenceHelper.putReferralCode(jsonObject
                            .getString("referral_code"));

                    // Both flags are stored as ints straight from the response, not turned into
                    // booleans.
                    preferenceHelper.putAllDocUpload(jsonObject.getInt("is_document_uploaded"));
                    preferenceHelper.putIsApproved(jsonObject.getInt("is_approved"));
                    // isNull is true both when the key is absent and when it holds JSON null, so
                    // in either case the stored referral flag keeps its previous value.
                    if (!jsonObject.isNull("country_detail")) {
                        preferenceHelper.putIsHaveReferral(jsonObject
                                .getJSONObject("country_detail")
                                .getBoolean("is_referral"));
                    }
                    // This is_referral is read from the top level of the response, apart from the
                    // country_detail flag above.
                    preferenceHelper.putIsApplyReferral(jsonObject
                            .getInt("is_referral"));

                }
                // The message toast comes only after every field was read, so a failed read above
                // shows no message at all.
                Utils.showMessageToast(jsonObject.getString("message"),
                        context);

                isSuccess = true;

            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);

            }
        } catch (Exception e) {
            AppLog.handleException(TAG, e);
        }
        return isSuccess;
    }

    /**
     * Loads the current trip's status into the CurrentTrip singleton, and the trip id and city
     * payment options into preferences. Returns false with no toast when success is false. Only
     * JSONException is caught, so a missing required key returns false after the fields set before
     * it were already changed.
     */
    public boolean parseTripStatus(String response) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();
                // The opt readers tolerate missing keys: optString gives an empty string,
                // optDouble gives NaN and optInt gives 0, so these three never stop the parse.
                currentTrip.setWaitingTimeStartAfterMinute(jsonObject
                        .optString("waiting_time_start_after_minute"));
                currentTrip.setPriceForWaitingTime(jsonObject
                        .optDouble("price_for_waiting_time"));
                currentTrip.setTotalWaitTime(jsonObject
                        .optInt("total_wait_time"));

                // trip is required; without it the parse ends here, though the three waiting-time
                // values above were already written.
                JSONObject tripObject = jsonObject
                        .getJSONObject("trip");

                currentTrip.setTotal(tripObject.getDouble("total"));

                currentTrip.setPromoPayment(tripObject
                        .getDouble("promo_payment"));

                currentTrip.setReferralPayment(tripObject
                        .getDouble("referral_payment"));

                currentTrip.setTotalAfterSurgeFees(tripObject
                        .getDouble("total_after_surge_fees"));
                currentTrip.setServiceTypeId(tripObject
                        .getString("service_type_id"));

                currentTrip.setIsSurgeHour(tripObject
                        .getInt("is_surge_hours"));



                currentTrip.setIsTripEnd(tripObject.getInt("is_trip_end"));
                currentTrip.setTip(tripObject.getBoolean("is_tip"));
                // The trip id is kept in preferences, not in CurrentTrip.
                preferenceHelper
                        .putTripId(tripObject.getString("_id"));

                currentTrip.setPaymentMode(tripObject
                        .getInt("payment_mode"));
                currentTrip.setProviderId(tripObject
                        .getString("current_provider"));
                currentTrip.setSrcAddress(tripObject
                        .getString("source_address"));
                currentTrip.setDestAddress(tripObject
                        .getString("destination_address"));
                currentTrip.setIsProviderAccepted(tripObject
                        .getInt("is_provider_accepted"));
                currentTrip.setIsProviderStatus(tripObject
                        .getInt("is_provider_status"));
                currentTrip.setIsProviderRated(tripObject
                        .getInt("is_provider_rated"));
                currentTrip.setUnit(tripObject
                        .getInt("unit"));
                currentTrip.setCurrency(tripObject
                        .getString("currency"));
                currentTrip.setTripNumber(tripObject
                        .getString("unique_id"));
                // cancellation_fee is read from the outer response rather than the trip object,
                // and is NaN when absent.
                currentTrip.setCancellationFee(jsonObject.optDouble("cancellation_fee"));
                // Index 0 is latitude and index 1 longitude; the source pair is read as doubles
                // and the destination pair below as strings, matching what each setter accepts.
                JSONArray srcLocationAry = tripObject
                        .getJSONArray("sourceLocation");

                currentTrip.setSrcLatitude(srcLocationAry.getDouble(0));
                currentTrip.setSrcLongitude(srcLocationAry.getDouble(1));

                JSONArray desLocationAry = tripObject
                        .getJSONArray("destinationLocation");
                currentTrip.setDestLatitude(desLocationAry.getString(0));
                currentTrip.setDestLongitude(desLocationAry.getString(1));

                // parseTypes writes the same four city preferences, so whichever of the two
                // responses is parsed last decides them.
                JSONObject cityObject = jsonObject
                        .getJSONObject("city_detail");
                preferenceHelper.putPaymentCardAvailable(cityObject.getInt(
                        "is_payment_mode_card"));
                preferenceHelper.putPaymentCashAvailable(cityObject.getInt(
                        "is_payment_mode_cash"));
                preferenceHelper.putPromoApplyForCard(cityObject.getInt(
                        "isPromoApplyForCard"));
                preferenceHelper.putPromoApplyForCash(cityObject.getInt(
                        "isPromoApplyForCash"));
                // A missing isPromoUsed reads as 0.
                currentTrip.setIsPromoUsed(jsonObject.optInt("isPromoUsed"));
                isSuccess = true;

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }
        return isSuccess;
    }

    /**
     * Fills the Invoice singleton from a response holding a tripservice object with the rates and
     * a trip object with the amounts charged; parseTripDetailHistory also calls it on its own
     * response. Returns true only after every required key was read. On a JSONException it logs
     * and returns false, leaving the fields already set in place.
     */
    public boolean parseInvoice(String response) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;
        try {

            Invoice invoice = Invoice.getInstance();

            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {


                JSONObject serviceObject = jsonObject
                        .getJSONObject("tripservice");

                // Rates and tax percentages; user_tax and provider_tax are optional and become NaN
                // when missing, the rest are required.
                invoice.setTax(serviceObject.getDouble("tax"));
                invoice.setBasePriceDistance(serviceObject.getInt("base_price_distance"));
                invoice.setBasePrice(serviceObject.getDouble("base_price"));
                invoice.setDistancePerCost(serviceObject.getDouble("price_per_unit_distance"));
                invoice.setTimePerCost(serviceObject.getDouble("price_for_total_time"));
                invoice.setPricePerWaitingTime(serviceObject.getDouble(
                        "price_for_waiting_time"));

                invoice.setSurgeMultiplier(serviceObject.getDouble("surge_multiplier"));
                invoice.setUserCityTaxPer(serviceObject.optDouble("user_tax"));
                invoice.setProviderCityTaxPer(serviceObject.optDouble("provider_tax"));

                JSONObject tripObject = jsonObject
                        .getJSONObject("trip");

                // Charged amounts; waiting_time_cost and wallet_payment are optional and become
                // NaN when missing, every other key in this block is required.
                invoice.setDistanceCost(tripObject.getDouble("distance_cost"));
                invoice.setTimeCost(tripObject.getDouble("time_cost"));
                invoice.setSurgeTimeFee(tripObject.getDouble("surge_fee"));
                invoice.setReferralBonus(tripObject.getDouble("referral_payment"));
                invoice.setPromoBonus(tripObject.getDouble("promo_payment"));
                invoice.setDistance(tripObject.getDouble("total_distance"));
                invoice.setTotal(tripObject.getDouble("total"));

                invoice.setTime(tripObject.getDouble("total_time"));
                invoice.setTotalWaitingTime(tripObject.getDouble(
                        "total_waiting_time"));
                invoice.setCurrency(tripObject.getString("currency"));

                invoice.setUnit(tripObject.getInt("unit"));
                invoice.setTaxPrice(tripObject.getDouble("tax_fee"));
                invoice.setTotalAfterTaxPrice(tripObject
                        .getDouble("total_after_tax_fees"));


                invoice.setPaymentMode(tripObject.getInt("payment_mode"));
                invoice.setInvoiceNumber(tripObject.getString("invoice_number"));
                invoice.setWaitingTimeCost(tripObject.optDouble("waiting_time_cost"));
                invoice.setWalletAmount(tripObject.optDouble("wallet_payment"));
                invoice.setRemainPayAmount(tripObject.getDouble("remaining_payment"));
                invoice.setCardPaymentRemain(tripObject
                        .getDouble("card_payment"));
                invoice.setCashPaymentRemain(tripObject
                        .getDouble("cash_payment"));
                invoice.setTipAmount(tripObject.getDouble("tip_amount"));
                invoice.setTollAmount(tripObject.getDouble("toll_amount"));
                invoice.setUserMiscellaneousTaxAmount(tripObject.getDouble("user_miscellaneous_fee"));
                invoice.setUserCityTaxAmount(tripObject.getDouble("user_tax_fee"));
                invoice.setProviderMiscellaneousTaxAmount(tripObject.getDouble("provider_miscellaneous_fee"));
                invoice.setProviderCityTaxAmount(tripObject.getDouble("provider_tax_fee"));
                isSuccess = true;
            } else {
                // Only the success-false branch shows a toast; a missing key is just logged.
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);
            }
        } catch (JSONException e) {
            AppLog.handleException("InvoiceFragment", e);
        }
        return isSuccess;
    }

    /**
     * Copies the estimated fare, distance and time into CurrentTrip. Unlike most parsers here it
     * shows no toast when success is false and only returns false.
     */
    public boolean parseFareEstimate(String response) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;
        try {

            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();
                currentTrip.setEstimatedFareTotal(jsonObject
                        .getDouble("estimated_fare"));
                currentTrip.setEstimatedFareDistance(jsonObject
                        .getDouble("distance"));
                // getInt truncates a fractional number, so a time of 12.7 is stored as 12.
                currentTrip.setEstimatedFareTime(jsonObject
                        .getInt("time"));
                isSuccess = true;
            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Reads the city's vehicle types, appending one VehicleType per citytypes entry to listTypes,
     * and updates CurrentTrip's server time and city time zone plus the city payment preferences.
     * The list is never cleared here, so two calls with the same list give two copies of each
     * type. If an entry lacks a required key the loop stops there: earlier entries stay in the
     * list and false is returned.
     */
    public boolean parseTypes(String response, ArrayList<VehicleType> listTypes) {
        AppLog.Log(TAG, response);
        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();

                currentTrip.setServerTime(jsonObject
                        .getString("server_time"));

                JSONObject cityObject = jsonObject
                        .getJSONObject("city_detail");
                preferenceHelper.putPaymentCardAvailable(cityObject.getInt(
                        "is_payment_mode_card"));
                preferenceHelper.putPaymentCashAvailable(cityObject.getInt(
                        "is_payment_mode_cash"));

                preferenceHelper.putPromoApplyForCard(cityObject.getInt(
                        "isPromoApplyForCard"));
                preferenceHelper.putPromoApplyForCash(cityObject.getInt(
                        "isPromoApplyForCash"));

                // The city time zone is set before the loop, so it is already stored even when a
                // type entry fails later.
                currentTrip.setCityTimeZone(cityObject.getString("timezone"));

                JSONArray typesArray = jsonObject
                        .getJSONArray("citytypes");
                int size = typesArray.length();
                for (int i = 0; i < size; i++) {
                    VehicleType type = new VehicleType();

                    JSONObject typeObject = typesArray.getJSONObject(i);
                    type.setBasePrice(typeObject
                            .getDouble("base_price"));
                    type.setId(typeObject.getString("_id"));
                    type.setPricePerUnitDistance(typeObject
                            .getDouble("price_per_unit_distance"));
                    type.setMaxSpace(typeObject
                            .getInt("max_space"));
                    type.setCancellationFee(typeObject
                            .getDouble("cancellation_fee"));
                    type.setPriceForTotalTime(typeObject
                            .getDouble("price_for_total_time"));
                    type.setCreatedAt(
                            typeObject.optString("created_at"));
                    type.setUpdatedAt(typeObject.optString("updated_at"));
                    type.setPriceForWaitingTime(typeObject.getDouble(
                            "price_for_waiting_time"));

                    type.setBasePriceDistance(typeObject.getInt(
                            "base_price_distance"));
                    type.setTax(typeObject.getDouble("tax"));
                    type.setProviderProfit(typeObject.getDouble("provider_profit"));
                    type.setMinFare(typeObject.getDouble(
                            "min_fare"));
                    // Currency comes from the top-level response and unit from city_detail, so
                    // every type in one response gets the same two values.
                    type.setCurrency(jsonObject.getString(
                            "currency"));

                    type.setUnit(cityObject.getInt(
                            "unit"));
                    type.setSurgeStartHour(typeObject.optString("surge_start_hour"));
                    type.setSurgeMultiplier(typeObject.optString("surge_multiplier"));
                    // Only the value 1 counts as surge hours; a missing key reads as 0 and gives
                    // false.
                    type.setIsSurgeHours(typeObject.optInt(
                            "is_surge_hours") == 1);
                    type.setSurgeEndHour(typeObject.optString("surge_end_hour"));

                    // type_details is required for each type, while its typename is optional and
                    // becomes an empty string when absent.
                    JSONObject typeDetails = typeObject.getJSONObject("type_details");
                    type.setTypename(typeDetails.optString("typename"));
                    type.setDescription(typeDetails.getString(
                            "description"));
                    // The image path is appended to the fixed base address string, as with the
                    // profile picture.
                    type.setVehicleImage("https://server.example/" + typeDetails.getString(
                            "type_image_url"));
                    listTypes.add(type);
                }
                isSuccess = true;
            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Fills three caller-owned containers from one response: wallet data into paymentInfo, saved
     * cards into listCard and gateways into paymentGatewayList. Nothing is cleared first. A
     * failure part way leaves what was already added and returns false.
     */
    public boolean parseCardList(String response, ArrayList<Card> listCard,
                                 HashMap<String, String> paymentInfo, ArrayList<PaymentGateway> paymentGatewayList) {
        AppLog.Log(TAG, response);
        boolean isSuccess = false;

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                // getString turns a number or boolean into its text form, so these values are kept
                // as strings; a boolean true is stored as "true".
                paymentInfo.put("wallet",
                        jsonObject.getString("wallet"));
                paymentInfo.put("wallet_currency_code",
                        jsonObject.getString("wallet_currency_code"));
                paymentInfo.put("is_use_wallet",
                        jsonObject.getString("is_use_wallet"));


                JSONArray cardArray = jsonObject
                        .getJSONArray("card");
                int size = cardArray.length();
                // Every card field is required, including the timestamps and payment token, so one
                // incomplete card stops the rest of the list and the gateways.
                for (int i = 0; i < size; i++) {
                    Card card = new Card();
                    JSONObject cardObject = cardArray.getJSONObject(i);
                    card.setCardId(cardObject.getString("_id"));
                    card.setCardType(cardObject
                            .getString("card_type"));
                    card.setLastFour(cardObject
                            .getString("last_four"));
                    card.setCreatedAt(cardObject
                            .getString("created_at"));
                    card.setUpdatedAt(cardObject
                            .getString("updated_at"));
                    card.setPaymentToken(cardObject
                            .getString("payment_token"));
                    card.setCustomerId(cardObject.getString("customer_id"));
                    card.setIsDefault(cardObject
                            .getInt("is_default"));
                    listCard.add(card);
                }

                // All gateways from the response are listed here, unlike parsePaymentGateway,
                // which keeps only those the city allows.
                JSONArray paymentArray = jsonObject
                        .getJSONArray("payment_gateway");

                int sizePayment = paymentArray.length();
                for (int i = 0; i < sizePayment; i++) {
                    JSONObject paymentObject = paymentArray.getJSONObject(i);
                    PaymentGateway paymentGateway = new PaymentGateway();
                    paymentGateway.setId(paymentObject.getInt("id"));
                    paymentGateway.setPaymentName(paymentObject.getString("name"));
                    paymentGatewayList.add(paymentGateway);
                }
                isSuccess = true;

            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Reads the assigned provider and the trip id from fields at the top level of the response
     * rather than a nested object. No toast when success is false.
     */
    public boolean parseTrip(String response) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();
                preferenceHelper.putTripId(jsonObject
                        .getString("trip_id"));
                currentTrip.setProviderFirstName(jsonObject
                        .getString("first_name"));
                currentTrip.setProviderLastName(jsonObject
                        .getString("last_name"));
                // The picture value is joined to the fixed base address string before it is
                // stored.
                currentTrip.setProviderProfileImage("https://server.example/"
                        + jsonObject.getString("picture"));
                currentTrip.setProviderPhone(jsonObject
                        .getString("phone"));
                currentTrip.setProviderId(jsonObject
                        .getString("provider_id"));
                currentTrip.setProviderCarModal(jsonObject
                        .getString("car_model"));
                currentTrip.setProviderCarNumber(jsonObject
                        .getString("car_number"));
                isSuccess = true;

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }
        return isSuccess;
    }

    /**
     * Reads the provider from a nested provider object, including the phone country code and
     * current location, into CurrentTrip. Shows a toast for error_code when success is false.
     */
    public boolean parseProvider(String response) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();

                JSONObject providerObject = jsonObject
                        .getJSONObject("provider");

                currentTrip
                        .setProviderFirstName(providerObject
                                .getString("first_name"));
                currentTrip.setProviderLastName(providerObject
                        .getString("last_name"));
                currentTrip.setProviderId(providerObject
                        .getString("_id"));
                currentTrip.setProviderCarModal(providerObject
                        .getString("car_model"));
                currentTrip.setProviderCarNumber(providerObject
                        .getString("car_number"));
                currentTrip.setProviderProfileImage("https://server.example/"
                        + providerObject.getString("picture"));
                currentTrip.setProviderPhone(providerObject
                        .getString("phone"));
                currentTrip.setPhoneCountryCode(providerObject.getString(
                        "country_phone_code"));
                // providerLocation holds latitude at index 0 and longitude at index 1, both stored
                // as text.
                JSONArray srcLocationAry = providerObject
                        .getJSONArray("providerLocation");

                currentTrip.setProviderLatitude(srcLocationAry.getString(0));
                currentTrip.setProviderLongitude(srcLocationAry.getString(1));
                isSuccess = true;
            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);
            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Appends one TripHistory per trips entry. The creation time is parsed as UTC and printed
     * twice, as a full date-time and as a 12-hour clock time, both in the device's zone. A
     * malformed timestamp raises ParseException, which ends the loop: earlier entries stay in the
     * list and false is returned with no toast.
     */
    public boolean parseTripHistory(String response,
                                    ArrayList<TripHistory> listTripHistory) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {

                JSONArray tripArray = jsonObject
                        .getJSONArray("trips");
                int size = tripArray.length();

                for (int i = 0; i < size; i++) {
                    JSONObject tripObject = tripArray.getJSONObject(i);
                    TripHistory tripHistory = new TripHistory();
                    tripHistory.setTripId(tripObject
                            .getString("trip_id"));
                    tripHistory.setProviderImage("https://server.example/"
                            + tripObject.getString("picture"));
                    tripHistory.setProviderFirstName(tripObject
                            .getString("first_name"));
                    tripHistory.setProviderLastName(tripObject
                            .getString("last_name"));
                    // total is optional here and becomes an empty string when absent, while the
                    // detail parser below requires it.
                    tripHistory.setTripTotalCost(tripObject
                            .optString("total"));
                    tripHistory.setIsTripCancelledByUser(tripObject
                            .getInt("is_trip_cancelled_by_user"));

                    // UTC is set again before each parse because webFormat is shared and its zone
                    // is a mutable setting.
                    webFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = webFormat.parse(tripObject.getString("user_create_time"));
                    tripHistory.setTripCreateDate(dateTimeFormat.format(date));
                    tripHistory.setTripCreateTime(timeFormat_am.format(date));
                    tripHistory.setTripTime(tripObject.optString("time"));
                    tripHistory.setCurrency(tripObject
                            .getString("currency"));
                    tripHistory.setUnit(tripObject
                            .getInt("unit"));
                    tripHistory.setCarType(tripObject
                            .getString("typename"));
                    listTripHistory.add(tripHistory);

                }
                isSuccess = true;
            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        } catch (ParseException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Builds a TripHistory from the trip and provider objects of a detail response, then passes
     * the same response to parseInvoice so the Invoice singleton matches this trip. Returns null
     * when success is false, after a toast, or when a required key or the timestamp fails.
     */
    public TripHistory parseTripDetailHistory(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                JSONObject tripObject = jsonObject
                        .getJSONObject("trip");
                TripHistory tripHistory = new TripHistory();
                tripHistory.setSrcAddress(tripObject
                        .getString("source_address"));
                tripHistory.setDestAddress(tripObject
                        .getString("destination_address"));
                tripHistory.setTripId(tripObject.getString("_id"));
                tripHistory.setTripDistance(tripObject
                        .getString("total_distance"));
                tripHistory.setTripTotalCost(tripObject
                        .getString("total"));

                webFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = webFormat.parse(tripObject.getString("user_create_time"));
                // The detail view shows the date alone as yyyy-MM-dd, where the history list uses
                // date and time.
                tripHistory.setTripCreateDate(dateFormat.format(date));
                tripHistory.setTripCreateTime(timeFormat_am.format(date));
                tripHistory.setTripTime(tripObject
                        .getString("total_time"));
                // These flags and the trip number are optional; missing ints become 0 and a
                // missing number becomes an empty string.
                tripHistory.setIsTripCancelledByUser(tripObject
                        .optInt("is_trip_cancelled_by_user"));
                tripHistory.setTripNumber(tripObject.optString("unique_id"));
                tripHistory.setIsTripCancellationFee(tripObject.optInt("is_cancellation_fee"));
                tripHistory.setIsTripCompleted(tripObject.optInt("is_trip_completed"));

                JSONObject providerObject = jsonObject
                        .getJSONObject("provider");
                tripHistory.setProviderFirstName(providerObject
                        .getString("first_name"));
                tripHistory.setProviderLastName(providerObject
                        .getString("last_name"));
                tripHistory.setProviderImage("https://server.example/"
                        + providerObject.getString("picture"));
                tripHistory.setProviderCarModal(providerObject
                        .getString("car_model"));
                tripHistory.setProviderCarNumber(providerObject
                        .getString("car_number"));
                tripHistory.setProviderContact(providerObject
                        .getString("phone"));
                // map is required, so its absence gives null even though every other field was
                // read.
                tripHistory.setMap(jsonObject.getString("map"));
                // The boolean result is ignored: if the invoice part fails, that is only logged
                // and the trip history is still returned.
                parseInvoice(response);

                return tripHistory;

            } else {
                String errorCode = jsonObject
                        .getString("error_code");
                Utils.showErrorToast(errorCode, context);
            }

        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        } catch (ParseException e) {
            AppLog.handleException(TAG, e);
        }
        return null;

    }

    /**
     * Reads places from a results array without any success check; each entry needs
     * geometry.location lat and lng and a name. On a JSONException it returns null instead of the
     * list, yet the caller's list object still holds the places added before the error, since only
     * the local reference is cleared.
     */
    public ArrayList<NearPlace> parseNearPlace(String response,
                                               ArrayList<NearPlace> nearPlaceList) {
        AppLog.Log(TAG, response);

        try {

            JSONArray placesArray = new JSONObject(response)
                    .getJSONArray("results");
            int size = placesArray.length();
            for (int i = 0; i < size; i++) {
                NearPlace place = new NearPlace();
                JSONObject placeObject = placesArray.getJSONObject(i);

                place.setPlaceLatitude(placeObject
                        .getJSONObject("geometry")
                        .getJSONObject("location")
                        .getDouble("lat"));
                place.setPlaceLongitude(placeObject
                        .getJSONObject("geometry")
                        .getJSONObject("location")
                        .getDouble("lng"));
                place.setPlaceName(placeObject
                        .getString("name"));

                nearPlaceList.add(place);

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
            nearPlaceList = null;
        }
        return nearPlaceList;
    }

    /**
     * Appends scheduled trips, each with an id, source address and a start time shown as a clock
     * time and a date label. Returns true only when at least one booking was read: an empty
     * scheduledtrip array returns false with no toast, the same result as a parse failure.
     */
    public boolean parsTripBooking(String response,
                                   ArrayList<TripHistory> bookingList) {
        AppLog.Log(TAG, response);

        boolean isSuccess = false;

        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {

                JSONArray bookingArray = jsonObject
                        .getJSONArray("scheduledtrip");

                int size = bookingArray.length();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {

                        TripHistory booking = new TripHistory();

                        JSONObject bookingObject = bookingArray
                                .getJSONObject(i);
                        booking.setTripId(bookingObject
                                .getString("_id"));
                        booking.setSrcAddress(bookingObject
                                .getString("source_address"));
                        webFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        // The start time is parsed as UTC and then printed in the device's zone by
                        // the formatters below.
                        Date date = webFormat.parse(bookingObject.getString("server_start_time"));
                        booking.setTripStartTime(timeFormat_am.format(date));
                        // The day number, for example "3", becomes an int and goes to
                        // Utils.getDayOfMonthSuffix; that result, a space and the full month name
                        // with year form the start date label.
                        String dayNumber = day.format(date);
                        String dayOfMonth = Utils.getDayOfMonthSuffix(Integer.valueOf(dayNumber));
                        booking.setTripStartDate(dayOfMonth + " " + dateFormatMonth.format(date));
                        bookingList.add(booking);
                    }

                    isSuccess = true;
                }
            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        } catch (ParseException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Takes the first destination, the first origin and the first element of the first row from a
     * distance and duration response. distance and duration keep the numeric value fields as text,
     * while text holds the readable duration. Returns null if any of these is missing or the JSON
     * is bad.
     */
    public HashMap<String, String> parsDistanceAndTime(String response) {
        AppLog.Log(TAG, response);

        HashMap<String, String> data = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            String destAddress = jsonObject.getJSONArray(
                    "destination_addresses").getString(0);
            String originAddress = jsonObject.getJSONArray(
                    "origin_addresses").getString(0);
            JSONObject elementObject = jsonObject
                    .getJSONArray("rows").getJSONObject(0)
                    .getJSONArray("elements").getJSONObject(0);
            String distance = elementObject.getJSONObject("distance")
                    .getString("value");
            String duration = elementObject.getJSONObject("duration")
                    .getString("value");
            String durationText = elementObject
                    .getJSONObject("duration")
                    .getString("text");
            data.put("destination_addresses", destAddress);
            data.put("distance", distance);
            data.put("duration", duration);
            data.put("origin_addresses", originAddress);
            data.put("text", durationText);
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
            data = null;
        }
        return data;
    }

    /**
     * Copies five key strings into preferences. All five are required, so one missing key stops
     * the rest and returns false after the earlier ones were stored; no toast is shown.
     */
    public boolean parseApiKey(String response) {
        boolean isSuccess = false;
        JSONObject object;
        try {
            object = new JSONObject(response);

            if (object.getBoolean("success")) {
                preferenceHelper.putGoogleServerKey(object.getString("android_user_app_google_key"));
                preferenceHelper.putStripePublicKey(object.getString("stripe_publishable_key"));
                preferenceHelper.putHotLineAppId(object.getString("hotline_app_id"));
                preferenceHelper.putHotLineAppKey(object.getString("hotline_app_key"));
                preferenceHelper.putTwilioNumber(object.getString("twilio_number"));
                isSuccess = true;
            }

        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }
        return isSuccess;
    }

    /**
     * Adds the single card returned after a card is added; its fields sit at the top level of the
     * response and, unlike parseCardList, no created or updated times are read.
     */
    public boolean parseAddCard(String response, ArrayList<Card> list) {
        AppLog.Log(TAG, response);
        boolean isSuccess = false;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                Card card = new Card();
                card.setCardId(jsonObject.getString("_id"));
                card.setCardType(jsonObject.getString("card_type"));
                card.setLastFour(jsonObject.getString("last_four"));
                card.setPaymentToken(jsonObject.getString("payment_token"));
                card.setCustomerId(jsonObject.getString("customer_id"));
                card.setIsDefault(jsonObject.getInt("is_default"));
                list.add(card);
                isSuccess = true;

            } else {
                Utils.showErrorToast(
                        jsonObject.getString("error_code"), context);
            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Appends emergency contacts, keeping the share flag as an int. No toast when success is
     * false, and a failing entry ends the loop with earlier contacts kept.
     */
    public boolean parseEmergencyContact(String response, ArrayList<Contact> list) {
        AppLog.Log(TAG, response);
        boolean isSuccess = false;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            if (jsonObject.getBoolean("success")) {
                JSONArray contactArray = jsonObject.getJSONArray("emergency_contact_data");
                int contactSize = contactArray.length();
                for (int i = 0; i < contactSize; i++) {
                    Contact contact = new Contact();
                    JSONObject object = contactArray.getJSONObject(i);
                    contact.setId(object.getString("_id"));
                    contact.setName(object.getString("name"));
                    contact.setPhone(object.getString("phone"));
                    contact.setIsAlwaysShareRideDetail(object
                            .getInt("is_always_share_ride_detail"));
                    list.add(contact);
                }
                isSuccess = true;

            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

        return isSuccess;
    }

    /**
     * Checks a response for a session-ending error. Returns false for a null or empty response and
     * for the two codes below; returns true for every other response, including one that is not
     * valid JSON, so a malformed body is not treated as a lost session.
     */
    public boolean parseSessionToken(String response) {

        if (TextUtils.isEmpty(response)) {

            AppLog.Log("HTTP_RESPONSE", response);

            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            // optBoolean gives false when success is missing, so a body without it is checked for
            // the error codes as well.
            if (!jsonObject.optBoolean("success")) {

                final String errorCode = jsonObject.optString("error_code");

                // these error codes end the session and send the user back to sign in
                if (TextUtils.equals(errorCode,
                        "451")
                        || TextUtils.equals(errorCode,
                        "474")) {
                    Utils.showErrorToast(errorCode, context);
                    // The token is cleared before MainActivity is started, so the stored token is
                    // already empty when that screen opens.
                    preferenceHelper.putSessionToken(null);
                    goToMainActivity();

                    return false;
                }
            }

        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
            // Bad JSON counts as a live session here.
            return true;
        }
        return true;
    }

    /**
     * Restarts the app at MainActivity in a fresh task. FLAG_ACTIVITY_NEW_TASK lets the stored
     * context start an activity even when it is not an Activity, and together with
     * FLAG_ACTIVITY_CLEAR_TASK it removes the existing task so Back cannot return to the screens
     * behind it.
     */
    private void goToMainActivity() {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(mainIntent);
    }

    /**
     * Keeps only the gateways the city allows: for each id in city_detail.payment_gateway, in that
     * order, it scans the full payment_gateway list and adds each entry whose id matches. City ids
     * [2, 1] with gateways 1 and 2 give the list 2 then 1, and an id listed twice by the city adds
     * its gateway twice. There is no success check and no return value; on failure the list keeps
     * what was added.
     */
    public void parsePaymentGateway(String response, ArrayList<PaymentGateway> paymentGatewayList) {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);

            JSONArray availableGateway = jsonObject
                    .getJSONArray("payment_gateway");
            JSONArray availableGatewayCityDetails = jsonObject.getJSONObject(
                    "city_detail")
                    .getJSONArray("payment_gateway");
            int availableGatewaySize = availableGateway.length();
            int availableGatewayCityDetailsSize = availableGatewayCityDetails.length();

            for (int i = 0; i < availableGatewayCityDetailsSize; i++) {
                for (int j = 0; j < availableGatewaySize; j++) {
                    JSONObject paymentObject = availableGateway.getJSONObject(j);
                    if (paymentObject.getInt("id")
                            == availableGatewayCityDetails.getInt(i)) {
                        PaymentGateway paymentGateway = new PaymentGateway();
                        paymentGateway.setId(paymentObject.getInt("id"));
                        paymentGateway.setPaymentName(paymentObject.getString("name"));
                        paymentGatewayList.add(paymentGateway);
                    }
                }
            }

        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }

    }

    /**
     * Reads the bundled countrycodes raw resource, a JSON array of objects with phone-code and
     * name, and appends one CountryCode per entry. Lines are joined with no separator, which suits
     * JSON whose line breaks fall between tokens. Any IO or JSON error is logged and gives false,
     * with entries added before it left in the list.
     */
    public boolean paresServiceCountry(Context context, ArrayList<CountryCode> countryList) {

        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.countrycodes);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            reader.close();
            JSONArray countryCodeJsonArray = new JSONArray(total.toString());

            for (int i = 0; i < countryCodeJsonArray.length(); i++) {
                CountryCode countryCode = new CountryCode();
                countryCode.setCountryPoneCode(countryCodeJsonArray.getJSONObject(i).getString("phone-code"));
                countryCode.setCountryName(countryCodeJsonArray.getJSONObject(i).getString("name"));
                AppLog.Log("CODE", countryCodeJsonArray.getJSONObject(i).getString("name"));
                countryList.add(countryCode);
            }
            return true;

        } catch (Exception e) {
            AppLog.handleException(TAG, e);

        }
        return false;
    }

    /**
     * Appends the user's documents. unique_code and expired_date are optional and become empty
     * strings when missing; a present expiry date that fails to parse also becomes empty without
     * stopping the loop. A missing required key ends the loop and returns false, with no toast.
     */
    public boolean parsDocument(String response, ArrayList<Document> list) {

        JSONObject jsonObject;
        boolean isSuccess = false;
        try {

            jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                JSONArray documentArray = jsonObject.getJSONArray("userdocument");
                int documentSize = documentArray.length();
                for (int i = 0; i < documentSize; i++) {
                    Document document = new Document();
                    JSONObject documentObject = documentArray.getJSONObject(i);
                    document.setDocumentId(documentObject.getString("_id"));
                    // The picture value is appended to the fixed base address string.
                    document.setDocumentImage("https://server.example/" + documentObject.getString
                            ("document_picture"));
                    document.setName(documentObject.getString("name"));
                    document.setIsUploaded(documentObject.getInt("is_uploaded"));
                    document.setIsExpiredDate(documentObject.getBoolean("is_expired_date"));
                    document.setIsUniqueCode(documentObject.getBoolean("is_unique_code"));
                    document.setOption(documentObject.getInt("option"));
                    if (!TextUtils.isEmpty(documentObject.optString("unique_code"))) {
                        document.setIdNumber(documentObject.optString("unique_code"));
                    } else {
                        document.setIdNumber("");
                    }
                    if (!TextUtils.isEmpty(documentObject.optString("expired_date"))) {
                        // The expiry is read as UTC and printed as yyyy-MM-dd in the device's
                        // zone, so near midnight the shown day can differ from the UTC day.
                        webFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date date = webFormat.parse(documentObject.getString(
                                    "expired_date"));
                            document.setExpireDate(dateFormat.format(date));

                        } catch (ParseException e) {
                            document.setExpireDate("");
                            AppLog.handleException(TAG, e);
                        }

                    } else {
                        document.setExpireDate("");
                    }
                    list.add(document);
                }
                isSuccess = true;
            }


        } catch (JSONException e) {
            AppLog.handleException(TAG, e);

        }

        return isSuccess;
    }

    /**
     * Reads the first geocoding result when status is OK: its location as lat and lng text, plus
     * selected address parts keyed by their type. Returns null for any other status or on a
     * JSONException.
     */
    public HashMap<String, String> parsGeocode(String res) {
        AppLog.Log(TAG, res);

        HashMap<String, String> data = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(res);
            String status = jsonObject.getString("status");
            if (status.equals("OK")) {
                JSONObject resultObject = jsonObject.getJSONArray(
                        "results").getJSONObject(0);

                JSONArray addressComponent = resultObject
                        .getJSONArray("address_components");

                JSONObject geometryObject = resultObject
                        .getJSONObject("geometry");

                String lat = geometryObject.getJSONObject("location")
                        .getString("lat");
                String lng = geometryObject.getJSONObject("location")
                        .getString("lng");

                data.put("lat", lat);
                data.put("lng", lng);

                for (int i = 0, size = addressComponent.length(); i < size; i++) {
                    JSONObject componentObject = addressComponent.getJSONObject(i);
                    JSONArray types = componentObject.getJSONArray("types");

                    // Only the first entry of each component's types array is compared, so a
                    // component whose listed type comes second is passed over; when two components
                    // share a first type, the later one overwrites the earlier. Parts not found
                    // are simply absent from the map.
                    if ("locality".equals(types.get(0).toString())) {
                        data.put("locality",
                                componentObject.getString("long_name"));
                    } else if ("administrative_area_level_3".equals(types.get(0)
                            .toString())) {
                        data.put("administrative_area_level_3",
                                componentObject.getString("long_name"));

                    } else if ("administrative_area_level_2".equals(types.get(0)
                            .toString())) {
                        data.put("administrative_area_level_2",
                                componentObject.getString("long_name"));
                    } else if ("administrative_area_level_1".equals(types.get(0)
                            .toString())) {
                        data.put("administrative_area_level_1",
                                componentObject.getString("long_name"));
                    } else if ("country".equals(types.get(0)
                            .toString())) {
                        data.put("country",
                                componentObject.getString("long_name"));
                    }
                }

            } else {
                data = null;
            }
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
            data = null;
        }
        return data;
    }

}
