package com.jalnoria.eber.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's title and link text, drawn in the system's "serif" typeface (no font files are bundled).
 */
public class MyAppTitleFontTextView extends TextView {

    /**
     * Only the XML constructor exists, so this view comes from layouts, not from new with a
     * Context alone.
     */
    public MyAppTitleFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppTypeface();
    }

    /**
     * Runs after the superclass has read the XML, so it replaces any typeface or textStyle set
     * there.
     */
    private void setAppTypeface() {
        setTypeface(Typeface.create("serif", Typeface.BOLD));
    }
}
