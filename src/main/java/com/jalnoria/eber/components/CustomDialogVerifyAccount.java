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
 * CustomDialogVerifyAccount.java
 * </h>
 * <p>
 * A title, an optional field with a hint, two buttons and a text that can be tapped; the field
 * is handed to doWithEnable.
 * </p>
 */
public abstract class CustomDialogVerifyAccount extends Dialog implements View.OnClickListener {

    private MyAppTitleFontTextView tvVerifyTitle;
    private MyFontTextView tvVerifyText;
    private MyFontEdittextView etVerifyField;
    private MyFontButton btnVerifyEnable, btnVerifyDisable;

    /**
     * @param hint      the field's hint, also shown as the tappable text above it
     * @param showField whether the field (and its text) is shown
     */
    public CustomDialogVerifyAccount(@NonNull Context context, String title, String enableText,
                                     String disableText, String hint, boolean showField) {
        super(context);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_verify_account);
        tvVerifyTitle = (MyAppTitleFontTextView) findViewById(R.id.tvVerifyTitle);
        tvVerifyText = (MyFontTextView) findViewById(R.id.tvVerifyText);
        etVerifyField = (MyFontEdittextView) findViewById(R.id.etVerifyField);
        btnVerifyEnable = (MyFontButton) findViewById(R.id.btnVerifyEnable);
        btnVerifyDisable = (MyFontButton) findViewById(R.id.btnVerifyDisable);
        tvVerifyTitle.setText(title);
        btnVerifyEnable.setText(enableText);
        btnVerifyDisable.setText(disableText);
        etVerifyField.setHint(hint);
        // The tappable text shows the same string as the field's hint.
        tvVerifyText.setText(hint);
        if (showField) {
            etVerifyField.setVisibility(View.VISIBLE);
            tvVerifyText.setVisibility(View.VISIBLE);
            // Focus is requested only when the field is visible; a GONE view cannot take it.
            etVerifyField.requestFocus();
        } else {
            // GONE, not INVISIBLE, so the hidden field and text take no space in the layout.
            etVerifyField.setVisibility(View.GONE);
            tvVerifyText.setVisibility(View.GONE);
        }
        btnVerifyEnable.setOnClickListener(this);
        btnVerifyDisable.setOnClickListener(this);
        // A GONE view gets no clicks, so clickOnText is reached only when showField was true.
        tvVerifyText.setOnClickListener(this);
        // Width fills the screen. setCancelable is not called, so the back key can close the
        // dialog without any of the callbacks running.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVerifyEnable:
                // The field is passed even when hidden; the user could not type into it then.
                doWithEnable(etVerifyField);
                break;
            case R.id.btnVerifyDisable:
                doWithDisable();
                break;
            case R.id.tvVerifyText:
                clickOnText();
                break;
            default:
                break;
        }
    }

    /**
     * Called with the field when the user confirms.
     */
    public abstract void doWithEnable(EditText editText);

    public abstract void doWithDisable();

    public abstract void clickOnText();
}
