/*
 * Shows text with adjustable letter spacing. It stores the caller's text, puts a no-break space
 * between each pair of characters, and widens or narrows only those spaces with a horizontal scale
 * span. Both setText and setSpacing go through applySpacing, which rebuilds the displayed text
 * from originalText each time, while getText hands back the unspaced original.
 */
package com.renrimex.shangyitong.control;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 *   功能:在字符之间插入不换行空格，并按间距缩放这些空格，以自定义字符间距 */

public class ShangshabanChangeTextSpaceView extends TextView {

    private float spacing = SpacingDefaults.defaultSpacing;
    /**
     * Text as passed to setText, before any spaces are inserted; applySpacing always rebuilds from
     * this value.
     */
    private CharSequence originalText;

    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    public ShangshabanChangeTextSpaceView(Context context) {
        super(context);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public class SpacingDefaults {
        public static final float defaultSpacing = 0f;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        // Returns the stored text, so callers never see the inserted spaces or spans.
        return originalText;
    }

    private void applySpacing() {

        if (this == null || originalText == null)
            return;
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));
            if (i + 1 < originalText.length()) {
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            // 奇数位置是插入的空格，按间距缩放其宽度
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10),
                        i,
                        i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(finalText, BufferType.SPANNABLE);
    }
}
