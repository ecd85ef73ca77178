package com.jalnoria.eber.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's body text, drawn in the system's "sans-serif" typeface (no font files are bundled).
 */
public class MyFontTextView extends TextView {

    public MyFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppTypeface();
    }

    /**
     * Overrides any typeface or textStyle from the XML, since the superclass read those attributes
     * first.
     */
    private void setAppTypeface() {
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
