/*
 * Button that takes its typeface either from the divaMyFont styled attribute or from a direct call
 * to setCustomFont, which asks FontManager for the typeface by name.
 */
package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.renrovo.divaandroidlib.R;

public class FontButton extends AppCompatButton {
    /**
     * Built from code with no attributes, so the default typeface stays until setCustomFont is
     * called.
     */
    public FontButton(Context context) {
        super(context);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontFamily(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontFamily(context, attrs);
    }

    private void initFontFamily(Context context, AttributeSet attrs) {
        TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.DivaFontView);
        if (customAttributes == null) return;
        String fontName = customAttributes.getString(
                R.styleable.DivaFontView_divaMyFont);
        // The TypedArray is recycled before the font is applied, because fontName has already been
        // copied out; an absent attribute leaves the inherited typeface.
        customAttributes.recycle();
        if (fontName == null) return;
        setCustomFont(fontName);
    }

    public void setCustomFont(String fontName) {
        FontManager fontManager = FontManager.getInstance(getContext());
        setTypeface(fontManager.getTypeface(fontName, getContext()));
    }
}
