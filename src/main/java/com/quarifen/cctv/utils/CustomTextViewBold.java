/*
 * A TextView that draws with the bold Avenir font from assets. The Typeface is loaded on first
 * construction into a static field and reused by each later instance.
 */
package com.quarifen.cctv.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewBold extends TextView {

    private static Typeface mTypeface;

    public CustomTextViewBold(Context context) {
        this(context, null);
    }

    public CustomTextViewBold(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/avenir_bold.ttf");
        }

        setTypeface(mTypeface);
    }
}
