/*
 * A TextView that draws with the light Avenir font from assets. The Typeface is loaded once into a
 * static field on first construction and shared by every later instance.
 */
package com.quarifen.cctv.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    private static Typeface mTypeface;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_light.ttf");
        }

        setTypeface(mTypeface);
    }
}
