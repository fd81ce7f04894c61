/*
 * Wraps a string in a SpannableString and applies color and size spans over index ranges. Each
 * setter returns this, so calls can be chained before getSpannable hands the result to a view.
 */
package com.torvanex.android.util2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class StyledText {
    private String text;
    private SpannableString spannable;

    public StyledText(String text) {
        this.text = text;
        spannable = new SpannableString(text);
    }

    public StyledText setColor(int color, int start, int end) {
        // start is inclusive and end exclusive; EXCLUSIVE_EXCLUSIVE keeps the span from growing
        // over text inserted at its edges.
        spannable.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public StyledText setSize(int size, int start, int end) {
        // The true flag makes size density-independent pixels rather than raw pixels.
        spannable.setSpan(new AbsoluteSizeSpan(size, true),
                start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableString getSpannable() {
        return spannable;
    }
}
