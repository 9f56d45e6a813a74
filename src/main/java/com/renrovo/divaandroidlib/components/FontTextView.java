/*
 * Text view that applies a named typeface from FontManager and can shrink its text to fit its
 * width. setIsSizeFitWidth(true) creates the measuring paint; after that, onMeasure, onSizeChanged
 * and onTextChanged each call refitText. refitText binary-searches a pixel size between 2 and
 * maxTextSize. The setTextSize overrides and the font setup keep maxTextSize as that upper bound.
 */
package com.renrovo.divaandroidlib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.R;

public class FontTextView extends AppCompatTextView {
    private float maxTextSize = 0;
    private Paint mTestPaint;
    private boolean isSizeFitWidth = false;


    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor forces left-to-right text direction; the other two keep the
        // inherited direction.
        setTextDirection(View.TEXT_DIRECTION_LTR);
        initFontFamily(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFontFamily(context, attrs);
    }

    private void initFontFamily(Context context, AttributeSet attrs) {
        TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.DivaFontView);
        if (customAttributes == null) return;
        String fontName = customAttributes.getString(
                R.styleable.DivaFontView_divaMyFont
        );
        customAttributes.recycle();
        // maxTextSize is captured here only when a font attribute is present; otherwise it stays 0
        // until setTextSize is called or the first refit takes the current text size.
        if (fontName == null) return;
        setCustomFont(fontName);

        // capture max text size when using xml resources
        maxTextSize = getTextSize();
    }

    private void refitText(String text, int width) {
        // A zero or negative width, such as getWidth returns before layout, leaves the size
        // unchanged.
        if (width <= 0)
            return;

        int targetWidth = width - getPaddingLeft() - getPaddingRight();
        if (maxTextSize <= 0)
            maxTextSize = getTextSize();
        float hi = maxTextSize;
        float lo = 2;
        float threshold = 0.5f;

        // Copying the view's current paint makes the measurements use the same typeface and paint
        // settings as the drawn text.
        mTestPaint.set(this.getPaint());

        // Each pass halves the gap. With maxTextSize 40 the gap of 38 falls below 0.5 after seven
        // passes (19, 9.5, 4.75, 2.375, 1.19, 0.59, 0.30).
        while ((hi - lo) > threshold) {
            float size = (hi + lo) / 2;
            mTestPaint.setTextSize(size);
            if (mTestPaint.measureText(text) >= targetWidth)
                hi = size; // too big
            else
                lo = size; // too small
        }
        // Use lo so that we undershoot rather than overshoot
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isSizeFitWidth) {
            // The spec size is used as the fitting width, and the measured width is forced to it
            // while the height from super.onMeasure is kept.
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int height = getMeasuredHeight();
            refitText(this.getText().toString(), parentWidth);
            this.setMeasuredDimension(parentWidth, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width changes trigger a refit, since height plays no part in the fit.
        if (w != oldw && isSizeFitWidth) {
            refitText(this.getText().toString(), w);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        if (isSizeFitWidth) {
            refitText(text.toString(), this.getWidth());
        }
    }

    public void setCustomFont(String fontName) {
        FontManager fontManager = FontManager.getInstance(getContext());
        setTypeface(fontManager.getTypeface(fontName, getContext()));
    }

    public void setIsSizeFitWidth(Boolean isSizeFitWidth) {
        this.isSizeFitWidth = isSizeFitWidth;
        if (isSizeFitWidth) {
            mTestPaint = new Paint();
            mTestPaint.set(this.getPaint());
        }
    }

    /**
     * setTextSize(float) takes scaled pixels, so the maximum is stored after conversion to pixels.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        maxTextSize = Commons.Math.spToPx(getContext(), size);
    }


    /**
     * Both overrides record the requested size as the new maximum. refitText calls TextView's own
     * method through super, so a shrunk size never replaces the upper bound.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                maxTextSize = size;
                break;
            case TypedValue.COMPLEX_UNIT_DIP:
                // The size is cast to int before conversion, so 14.5 dp gives the same maximum as
                // 14 dp. Units other than px, dp and sp leave maxTextSize as it was.
                maxTextSize = Commons.Math.dpToPxTruncated(getContext(), (int)size);
                break;
            case TypedValue.COMPLEX_UNIT_SP:
                maxTextSize = Commons.Math.spToPx(getContext(), size);
                break;
        }
    }
}
