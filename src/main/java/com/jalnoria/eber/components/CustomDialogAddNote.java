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
 * CustomDialogAddNote.java
 * </h>
 * <p>
 * It helps to add a note
 * </p>.
 */
public abstract class CustomDialogAddNote extends Dialog implements View.OnClickListener {

    private MyFontButton btnEnableNote, btnDisableNote;
    private MyFontEdittextView edtNote;

    /**
     * Instantiates a new Custom dialog add note.
     *
     * @param context the context
     */
    public CustomDialogAddNote(@NonNull Context context) {
        super(context);
        // The no-title feature must be requested before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_note);
        // These ids must exist in dialog_add_note or the calls below throw a NullPointerException.
        edtNote = (MyFontEdittextView) findViewById(R.id.edtNote);
        btnEnableNote = (MyFontButton) findViewById(R.id.btnEnableNote);
        btnDisableNote = (MyFontButton) findViewById(R.id.btnDisableNote);
        btnEnableNote.setOnClickListener(this);
        btnDisableNote.setOnClickListener(this);
        edtNote.requestFocus();
        // Width is widened to MATCH_PARENT only after the content is set; height keeps the
        // window's default.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Back and outside taps never close this dialog, so a subclass must dismiss it from
        // doWithEnable or doWithDisable or it stays on screen.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEnableNote:
                // The field itself is passed, not its text, so the handler reads the current note
                // and can also set an error on the field.
                doWithEnable(edtNote);
                break;
            case R.id.btnDisableNote:
                doWithDisable();
                break;
        }
    }

    /**
     * Call when user choose to add note
     *
     * @param edtNote the edt note
     */
    public abstract void doWithEnable(EditText edtNote);

    /**
     * Called when user chooses not to add a note
     */
    public abstract void doWithDisable();

    /**
     * called if you want to set text to edittext
     *
     * @param text set the text in edittext
     */
    public void setNote(String text) {
        this.edtNote.setText(text);
    }
}
