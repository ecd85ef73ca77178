/*
 * Shows the fare invoice for the current trip. onCreateView sends a POST request carrying the trip
 * id, session token and user id under service code 28, then binds the invoice views. The reply
 * comes back through onTaskCompleted, which passes it to getUserInvoiceResponse; that handler
 * fills the views from the shared Invoice instance and closes the progress dialog.
 * onActivityCreated turns the toolbar into a submit button that moves on to the feedback screen.
 * The currency and unit fields are set on each successful response and reused by the text built in
 * that handler.
 */
package com.jalnoria.eber.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoria.eber.R;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.Invoice;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on drawerActivity, inherited from BaseFragments, for preferences, response parsing,
 * toolbar setup, dialogs and navigation between screens.
 */
public class InvoiceFragment extends BaseFragments {
    /**
     * Views bound once in onCreateView and written only by getUserInvoiceResponse, so all of them
     * must be assigned before that handler runs.
     */
    private MyFontTextView tvBasePriceValue, tvDistanceCostValue, tvTimeCostValue, tvTotalCost,
            tvReferralBonusValue, tvPromoBonusValue, tvInvoiceDistance, tvInvoiceTripTime,
            tvTexValue, tvTexPriceValue, tvSurgePriceValue, tvPriceperWaitingTime,
            tvWaitingTimeFeeValue, tvPaymentWith, tvInvoiceNumber, tvInvoiceRemainAmount,
            tvInvoiceWalletAmount, tvTipValue, tvTollValue, tvUserMiscellaneousTaxValue,
            tvUserCityTaxValue, tvProviderMiscellaneousTaxValue, tvProviderCityTaxValue,
            tvUserCityTaxPer, tvProviderCityTaxPer,
            tvBasePriceDistance, tvDistancePerCost, tvTimePerCost,
            tvSurgeMultiplier;
    private ImageView ivPaymentImage;
    /**
     * Both are refreshed from each parsed invoice; currency is used as a prefix with no space, and
     * unit is the display form returned by Utils.showUnit.
     */
    private String currency, unit;
    /**
     * Each row wraps one optional charge and is shown or hidden on each response according to
     * whether its amount is positive.
     */
    private LinearLayout llTip, llToll, llUserMiscellaneousTax, llUserCityTax,
            llProviderMiscellaneousTax, llProviderCityTax;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The request is sent before the views below are bound, but the response handler writes
        // into those fields, so it must not run until this method has finished assigning them.
        getUserInvoice();
        View invoiceFrag = inflater.inflate(R.layout.fragment_invoice, container, false);
        tvBasePriceValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvBasePriceValue);
        tvDistanceCostValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvDistanceCostValue);
        tvTimeCostValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTimeCostValue);
        tvReferralBonusValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvReferralBonusValue);
        tvPromoBonusValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvPromoBonusValue);
        tvTotalCost = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTotalCost);
        tvInvoiceDistance = (MyFontTextView) invoiceFrag.findViewById(R.id.tvInvoiceDistance);
        tvInvoiceTripTime = (MyFontTextView) invoiceFrag.findViewById(R.id.tvInvoiceTripTime);
        tvTimePerCost = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTimePerCost);
        tvDistancePerCost = (MyFontTextView) invoiceFrag.findViewById(R.id.tvDistancePerCost);
        tvTexValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTexValue);
        tvTexPriceValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTexPriceValue);
        tvBasePriceDistance = (MyFontTextView) invoiceFrag.findViewById(R.id.tvBasePriceDistance);
        tvPriceperWaitingTime = (MyFontTextView) invoiceFrag.findViewById(R.id.tvPriceperWaitingTime);
        tvWaitingTimeFeeValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvWaitingTimeFeeValue);
        tvSurgePriceValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvSurgePriceValue);
        tvSurgeMultiplier = (MyFontTextView) invoiceFrag.findViewById(R.id.tvSurgeMultiplier);
        ivPaymentImage = (ImageView) invoiceFrag.findViewById(R.id.ivPaymentImage);
        tvPaymentWith = (MyFontTextView) invoiceFrag.findViewById(R.id.tvPaymentWith);
        tvInvoiceNumber = (MyFontTextView) invoiceFrag.findViewById(R.id.tvInvoiceNumber);
        tvInvoiceWalletAmount = (MyFontTextView) invoiceFrag.findViewById(R.id.tvInvoiceWalletAmount);
        tvInvoiceRemainAmount = (MyFontTextView) invoiceFrag.findViewById(R.id.tvInvoiceRemainAmount);
        // The row layouts are looked up separately from their value views because visibility is
        // set on the row and the text on the inner view.
        llTip = (LinearLayout) invoiceFrag.findViewById(R.id.llTip);
        llToll = (LinearLayout) invoiceFrag.findViewById(R.id.llToll);
        llUserMiscellaneousTax = (LinearLayout) invoiceFrag.findViewById(R.id.llUserMiscellaneousTax);
        llUserCityTax = (LinearLayout) invoiceFrag.findViewById(R.id.llUserCityTax);
        llProviderMiscellaneousTax = (LinearLayout) invoiceFrag.findViewById(R.id.llProviderMiscellaneousTax);
        llProviderCityTax = (LinearLayout) invoiceFrag.findViewById(R.id.llProviderCityTax);
        tvTipValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTipValue);
        tvTollValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvTollValue);
        tvUserMiscellaneousTaxValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvUserMiscellaneousTaxValue);
        tvUserCityTaxValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvUserCityTaxValue);
        tvProviderMiscellaneousTaxValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvProviderMiscellaneousTaxValue);
        tvProviderCityTaxValue = (MyFontTextView) invoiceFrag.findViewById(R.id.tvProviderCityTaxValue);
        tvUserCityTaxPer = (MyFontTextView) invoiceFrag.findViewById(R.id.tvUserCityTaxPer);
        tvProviderCityTaxPer = (MyFontTextView) invoiceFrag.findViewById(R.id.tvProviderCityTaxPer);
        return invoiceFrag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Leaving the trip screen for the invoice clears the accepted-trip flag, stops the
        // scheduled trip status task and closes any open trip dialog.
        drawerActivity.isTripAccepted = false;
        drawerActivity.stopTripStatusScheduled();
        drawerActivity.closedTripDialog();
        drawerActivity.setTitleOnToolbar(drawerActivity.getResources().getString(R.string.text_invoice));
        // The submit button goes to feedback at once; it does not wait for the invoice response to
        // arrive.
        drawerActivity.setToolbarRightSideButton(drawerActivity.getResources().getString(R.string.text_submit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerActivity.goToFeedBackFragment();
                    }
                });
        drawerActivity.btnToolbar.setBackground(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                R.drawable.selector_round_rect_shape_blue, null));
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // An empty or null response skips the handler; HttpRequester has closed the progress
        // dialog for it.
        if (!TextUtils.isEmpty(response)) {
            // Only code 28, the one getUserInvoice uses, is handled here; any other code falls
            // through and does nothing.
            switch (serviceCode) {
                case 28:
                    AppLog.Log("GET_USER_INVOICE", response);
                    getUserInvoiceResponse(response);
                    break;
                default:
                    break;
            }
        }
    }

    private void getUserInvoiceResponse(String response) {
        // When parsing fails nothing is written to the views, so they keep their layout defaults,
        // and only the progress dialog is closed.
        if (drawerActivity.parseContent.parseInvoice(response)) {
            // The invoice is read from the shared instance after parseInvoice reports success, not
            // from the response string directly.
            Invoice invoice = Invoice.getInstance();
            currency = invoice.getCurrency();
            unit = Utils.showUnit(drawerActivity, invoice.getUnit());
            // Money amounts are shown as the currency text followed directly by the number, so a
            // currency of "$" and a promo bonus of 4.5 give "$4.5".
            tvPromoBonusValue.setText(currency + String.valueOf(invoice.getPromoBonus()));
            tvReferralBonusValue.setText(currency + String.valueOf(invoice.getReferralBonus()));
            tvTexValue.setText(invoice.getTax() + "%");
            tvBasePriceValue.setText(currency + String.valueOf(invoice.getBasePrice()));
            // The base price covers a distance; for example, a base distance of 3 with unit "km"
            // shows "/3km", while 1 or less shows just "km".
            tvBasePriceDistance.setText(validSuffix(invoice.getBasePriceDistance(), unit));
            tvDistanceCostValue.setText(currency + String.valueOf(invoice.getDistanceCost()));
            tvTimeCostValue.setText(currency + String.valueOf(invoice.getTimeCost()));
            tvTotalCost.setText(currency + String.valueOf(invoice.getTotal()));
            tvInvoiceDistance.setText(invoice.getDistance() + " " + unit);
            // Trip time is shown with the minutes unit string, and the per-time rates use the
            // per-time unit string.
            tvInvoiceTripTime.setText(invoice.getTime() + " " + drawerActivity.getResources().getString(R.string.text_unit_mins));
            tvDistancePerCost.setText(currency + invoice.getDistancePerCost() + "/" + unit);
            tvTimePerCost.setText(currency + invoice.getTimePerCost() + drawerActivity.getResources().getString(R.string.text_unit_per_time));
            tvTexPriceValue.setText(currency + invoice.getTaxPrice());
            tvPriceperWaitingTime.setText(invoice.getPricePerWaitingTime() + " " + drawerActivity.getResources().getString(R.string.text_unit_per_time));
            tvWaitingTimeFeeValue.setText(currency + invoice.getWaitingTimeCost());
            tvSurgePriceValue.setText(currency + invoice.getSurgeTimeFee());
            // The multiplier gets a leading "x", so a multiplier of 1.5 shows "x1.5".
            tvSurgeMultiplier.setText("x" + invoice.getSurgeMultiplier());
            // Payment mode 1 shows the cash icon and label; any other mode value shows the card
            // icon and label.
            if (invoice.getPaymentMode() == 1) {
                ivPaymentImage.setImageDrawable(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                        R.drawable.cash, null));
                tvPaymentWith.setText(drawerActivity.getResources().getString(R.string.text_payment_with_cash));
            } else {
                ivPaymentImage.setImageDrawable(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                        R.drawable.card, null));
                tvPaymentWith.setText(drawerActivity.getResources().getString(R.string.text_payment_with_card));
            }
            tvInvoiceNumber.setText(invoice.getInvoiceNumber());
            tvInvoiceWalletAmount.setText(drawerActivity.getResources().getString(R.string.text_wallet) + " : " + invoice.getWalletAmount());
            // For mode 0 the line shows the remaining wallet pay amount when it is above zero,
            // otherwise the card amount still due; any other mode shows the cash amount still due.
            if (invoice.getPaymentMode() == 0) {
                if (invoice.getRemainPayAmount() > 0) {
                    tvInvoiceRemainAmount.setText(drawerActivity.getResources().getString(R.string.text_remain) + " : " + invoice.getRemainPayAmount());
                } else {
                    tvInvoiceRemainAmount.setText(drawerActivity.getResources().getString(R.string.text_card) + " : " + invoice.getCardPaymentRemain());
                }
            } else {
                tvInvoiceRemainAmount.setText(drawerActivity.getResources().getString(R.string.text_cash) + " : " + invoice.getCashPaymentRemain());
            }
            // Each optional charge row is made visible and filled only when its amount is greater
            // than zero; zero or negative amounts hide the row with GONE, so it also takes no
            // space.
            if (invoice.getTipAmount() > 0) {
                llTip.setVisibility(View.VISIBLE);
                tvTipValue.setText(currency + invoice.getTipAmount());
            } else {
                llTip.setVisibility(View.GONE);
            }

            if (invoice.getTollAmount() > 0) {
                llToll.setVisibility(View.VISIBLE);
                tvTollValue.setText(currency + invoice.getTollAmount());
            } else {
                llToll.setVisibility(View.GONE);
            }

            if (invoice.getUserMiscellaneousTaxAmount() > 0) {
                llUserMiscellaneousTax.setVisibility(View.VISIBLE);
                tvUserMiscellaneousTaxValue.setText(currency + invoice.getUserMiscellaneousTaxAmount());
            } else {
                llUserMiscellaneousTax.setVisibility(View.GONE);
            }
            // City tax rows also show their percentage rate next to the amount, which the
            // miscellaneous tax rows do not.
            if (invoice.getUserCityTaxAmount() > 0) {
                llUserCityTax.setVisibility(View.VISIBLE);
                tvUserCityTaxValue.setText(currency + invoice.getUserCityTaxAmount());
                tvUserCityTaxPer.setText(invoice.getUserCityTaxPer() + "%");
            } else {
                llUserCityTax.setVisibility(View.GONE);
            }
            if (invoice.getProviderMiscellaneousTaxAmount() > 0) {
                llProviderMiscellaneousTax.setVisibility(View.VISIBLE);
                tvProviderMiscellaneousTaxValue.setText(currency + invoice.getProviderMiscellaneousTaxAmount());
            } else {
                llProviderMiscellaneousTax.setVisibility(View.GONE);
            }
            if (invoice.getProviderCityTaxAmount() > 0) {
                llProviderCityTax.setVisibility(View.VISIBLE);
                tvProviderCityTaxValue.setText(currency + invoice.getProviderCityTaxAmount());
                tvProviderCityTaxPer.setText(invoice.getProviderCityTaxPer() + "%");
            } else {
                llProviderCityTax.setVisibility(View.GONE);
            }

            // The dialog shown in getUserInvoice is closed on both branches, so a parse failure
            // still closes it.
            Utils.hideCustomProgressDialog();
        } else {
            Utils.hideCustomProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds the invoice request body from the stored trip id, session token and user id, then
     * starts the request with code 28 and this fragment as the callback.
     */
    private void getUserInvoice() {
        JSONObject jsonObject = new JSONObject();
        try {
            // accumulate on a new key stores the value as a plain put would; a repeated key would
            // turn the value into an array.
            jsonObject.accumulate("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.accumulate("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.accumulate("user_id", drawerActivity.preferenceHelper.getUserId());
            new HttpRequester(drawerActivity, "https://api.example/getuserinvoice", jsonObject,
                    28, this, "POST");
            // This dialog is shown only after the request object is built, and it is not
            // cancellable. It is closed in getUserInvoiceResponse, on both branches, or by
            // HttpRequester when the request fails.
            Utils.showCustomProgressDialog(drawerActivity,
                    getResources().getString(R.string.msg_waiting_for_invoice),
                    false, null);
        } catch (JSONException e) {
            // If building the body fails, no request is sent and the progress dialog is never
            // shown.
            AppLog.handleException("InvoiceFragment", e);
        }
    }

    /**
     * Returns "/" plus value plus unit only when value exceeds 1; for 1, 0 or a negative value it
     * returns the unit alone, e.g. (2, "mi") gives "/2mi" and (1, "mi") gives "mi".
     */
    public String validSuffix(int value, String unit) {
        return value > 1 ? "/" + value + unit : unit;
    }

    /**
     * Reads a JSON reply with a success flag; on success it shows the message, closes the dialog
     * and moves to feedback, otherwise it shows the error code as a toast and closes the dialog.
     */
    private void getTipApplyResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                String messageCode = jsonObject.getString("message");
                Utils.showMessageToast(messageCode, drawerActivity);
                Utils.hideCustomProgressDialog();
                drawerActivity.goToFeedBackFragment();
            } else {
                String errorCode = jsonObject.getString("error_code");
                Utils.showErrorToast(errorCode, drawerActivity);
                Utils.hideCustomProgressDialog();
            }
        } catch (JSONException e) {
            AppLog.handleException("InvoiceFragment", e);
        }
    }
}
