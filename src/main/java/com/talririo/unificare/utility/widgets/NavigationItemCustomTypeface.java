package com.talririo.unificare.utility.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the text it spans, such as a drawer item's title, in the app's medium sans-serif face.
 */
public class NavigationItemCustomTypeface extends MetricAffectingSpan {

    private final Typeface typeface;

    public NavigationItemCustomTypeface(Context context) {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
