package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalnoria.eber.R;

/**
 * <h>
 * CustomDialogEnable.java
 * </h>
 * <p>
 * A message with two buttons: one that gives up (disableText) and one that retries or goes on
 * (enableText).
 * </p>
 */
public abstract class CustomDialogEnable extends Dialog implements View.OnClickListener {

    private MyFontTextView tvDialogMessage;
    private MyFontButton btnDisable, btnEnable;

    public CustomDialogEnable(@NonNull Context context, String message, String disableText,
                              String enableText) {
        super(context);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_enable);
        tvDialogMessage = (MyFontTextView) findViewById(R.id.tvDialogMessage);
        btnDisable = (MyFontButton) findViewById(R.id.btnDisable);
        btnEnable = (MyFontButton) findViewById(R.id.btnEnable);
        tvDialogMessage.setText(message);
        btnDisable.setText(disableText);
        btnEnable.setText(enableText);
        btnDisable.setOnClickListener(this);
        btnEnable.setOnClickListener(this);
        // Width fills the screen; the height stays as the layout wraps it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Only the buttons close it; the subclass dismisses it from doWithEnable or doWithDisable.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are routed; a click from any other view falls through to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.btnEnable:
                doWithEnable();
                break;
            case R.id.btnDisable:
                doWithDisable();
                break;
            default:
                break;
        }
    }

    /**
     * Called when the user retries or goes on.
     */
    public abstract void doWithEnable();

    /**
     * Called when the user gives up.
     */
    public abstract void doWithDisable();
}
