package com.jalnoria.eber.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, drawn in the system's "sans-serif-medium" typeface (no font files are bundled).
 */
public class MyFontButton extends Button {

    public MyFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppTypeface();
    }

    /**
     * Overrides any typeface or textStyle from the XML, since the superclass read those attributes
     * first.
     */
    private void setAppTypeface() {
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}
