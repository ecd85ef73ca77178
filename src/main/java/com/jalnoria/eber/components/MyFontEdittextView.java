package com.jalnoria.eber.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input field, drawn in the system's "sans-serif" typeface (no font files are bundled).
 */
public class MyFontEdittextView extends EditText {

    public MyFontEdittextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppTypeface();
    }

    /**
     * Runs after the superclass has read the XML, so any typeface or textStyle set there is
     * replaced.
     */
    private void setAppTypeface() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
