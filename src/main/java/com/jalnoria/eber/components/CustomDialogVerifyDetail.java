/*
 * Collects one-time codes in a dialog that spans the screen width. The two flags decide which of
 * the email and SMS fields are visible, and the two buttons route to doWithSubmit or doCancel. The
 * dialog neither reads the fields nor dismisses itself; the subclass reads both fields and closes
 * it.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalnoria.eber.R;

/**
 * <h>
 * CustomDialogVerifyDetail.java
 * </h>
 * <p>
 * Asks for the one-time codes sent by email and/or SMS; only the fields asked for are shown.
 * </p>
 */
public abstract class CustomDialogVerifyDetail extends Dialog implements View.OnClickListener {

    private MyFontEdittextView etEmailVerify, etSMSVerify;
    private MyFontButton btnVerifySubmit, btnVerifyCancel;

    /**
     * setCancelable is left at its default, so the back key or an outside tap closes the dialog
     * without calling doCancel.
     */
    public CustomDialogVerifyDetail(@NonNull Context context, boolean emailVerify, boolean smsVerify) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_detail);
        etEmailVerify = (MyFontEdittextView) findViewById(R.id.etEmailVerify);
        etSMSVerify = (MyFontEdittextView) findViewById(R.id.etSMSVerify);
        btnVerifySubmit = (MyFontButton) findViewById(R.id.btnVerifySubmit);
        btnVerifyCancel = (MyFontButton) findViewById(R.id.btnVerifyCancel);
        // A false flag uses GONE, so the hidden field takes no space and the other field moves up.
        etEmailVerify.setVisibility(emailVerify ? View.VISIBLE : View.GONE);
        etSMSVerify.setVisibility(smsVerify ? View.VISIBLE : View.GONE);
        btnVerifySubmit.setOnClickListener(this);
        btnVerifyCancel.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons are given this listener here; any other id falls to default and is
        // ignored.
        switch (view.getId()) {
            case R.id.btnVerifySubmit:
                doWithSubmit(etEmailVerify, etSMSVerify);
                break;
            case R.id.btnVerifyCancel:
                doCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Called with both fields (a hidden one stays empty) when the user submits.
     */
    public abstract void doWithSubmit(EditText etEmailVerify, EditText etSMSVerify);

    public abstract void doCancel();
}
