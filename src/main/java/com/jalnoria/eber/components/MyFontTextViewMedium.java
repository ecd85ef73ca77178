package com.jalnoria.eber.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's emphasised text (country codes, headings of rows), drawn in the system's "sans-serif-medium" typeface (no font files are bundled).
 */
public class MyFontTextViewMedium extends TextView {

    /**
     * Only the XML constructor exists, so this view comes from layouts, not from new with a
     * Context alone.
     */
    public MyFontTextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppTypeface();
    }

    private void setAppTypeface() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
