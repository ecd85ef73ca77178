/*
 * Lets the rider rate and review the driver of the trip whose id is stored in preferences. A
 * submit tap is refused with a toast until the bar has a nonzero rating. After that, a POST
 * carrying the rating, the comment, the trip and the session goes out while a progress dialog is
 * shown. The reply comes back through onTaskCompleted under the same request code. That method
 * hides the dialog, then either shows the server message and returns the drawer home or shows the
 * error code.
 */
package com.jalnoria.eber.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.jalnoria.eber.R;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.parse.HttpRequester;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rates the driver of the ended trip with a comment; on success the drawer goes back home.
 */
public class FeedbackFragment extends BaseFragments {
    private RatingBar ratingBar;
    private MyFontEdittextView etComment;
    private MyFontButton btnSubmitFeedback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View feedbackFrag = inflater.inflate(R.layout.fragment_feedback, container, false);
        ratingBar = (RatingBar) feedbackFrag.findViewById(R.id.ratingBar);
        etComment = (MyFontEdittextView) feedbackFrag.findViewById(R.id.etComment);
        btnSubmitFeedback = (MyFontButton) feedbackFrag.findViewById(R.id.btnSubmitFeedback);
        // The fragment itself is the listener through BaseFragments, and onClick tells views apart
        // by id.
        btnSubmitFeedback.setOnClickListener(this);
        return feedbackFrag;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // drawerActivity is already set in onAttach, so the toolbar title can be set here.
        drawerActivity.setTitleOnToolbar(getString(R.string.text_feedback));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmitFeedback) {
            // A rating of zero means no star was chosen, and the request is not sent.
            if (ratingBar.getRating() == 0) {
                Utils.showToast(getString(R.string.msg_give_rating), drawerActivity);
            } else {
                giveRating();
            }
        }
    }

    private void giveRating() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("trip_id", drawerActivity.preferenceHelper.getTripId());
            // The cast truncates, so a rating of 3.5 is sent as 3.
            jsonObject.accumulate("rating", (int) ratingBar.getRating());
            // Trimmed, so a comment made only of spaces is sent empty.
            jsonObject.accumulate("review", etComment.getText().toString().trim());
            jsonObject.accumulate("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.accumulate("user_id", drawerActivity.preferenceHelper.getUserId());
            Utils.showCustomProgressDialog(drawerActivity, getString(R.string.msg_loading), false, null);
            // The request code 9 here must match the check in onTaskCompleted, and the reply
            // reaches that method because this fragment is passed as the listener.
            new HttpRequester(drawerActivity, "https://rides.example/usergiverating", jsonObject,
                    9, this, "POST");
        } catch (JSONException e) {
            AppLog.handleException("FeedbackFragment", e);
        }
    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        // The dialog is hidden before the empty check, so an empty reply still clears it but shows
        // nothing else.
        if (serviceCode == 9) {
            Utils.hideCustomProgressDialog();
            if (!TextUtils.isEmpty(response)) {
                AppLog.Log("USER_GIVE_RATING", response);
                getRatingResponse(response);
            }
        }
    }

    private void getRatingResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("success")) {
                Utils.showMessageToast(jsonObject.getString("message"), drawerActivity);
                // The drawer leaves this screen only on a successful reply.
                drawerActivity.goToHome();
            } else {
                // The server's error_code, not a message, is passed to showErrorToast.
                Utils.showErrorToast(jsonObject.getString("error_code"), drawerActivity);
            }
        } catch (JSONException e) {
            // A reply that is not JSON or lacks these keys is only logged, and the user stays on
            // this screen.
            AppLog.handleException("FeedbackFragment", e);
        }
    }
}
