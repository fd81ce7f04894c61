/*
 * Formats numbers for display and fills {0}-style templates, optionally coloring the inserted
 * value red through StyledText. Amounts are whole numbers with digit grouping, and prices have two
 * decimals. The template setters take the highlight start from the first brace in the raw template
 * and the highlight length from the formatted value. The suffix setters shrink the unit text after
 * a number to three quarters of the view's text size.
 */
package com.renrimex.shangyitong.util;

import android.text.SpannableString;
import android.widget.TextView;

import com.torvanex.android.util2.StyledText;
import com.torvanex.android.util2.ViewUtils;
import com.renrimex.shangyitong.R;
import com.renrimex.shangyitong.module.goods.GoodsManager;

import java.text.DecimalFormat;

/**
 * Helper for formatting text view display.
 */
public class TextFormatter {
    public static String formatNumber(long number) {
        // Groups thousands using the default locale's separator, e.g. 1234567 becomes 1,234,567
        // where that separator is a comma.
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(number);
    }

    public static void setAmountText(TextView textView, long amount) {
        // The unit suffix comes from GoodsManager rather than from a fixed string.
        setAmountWithSuffix(textView, amount, GoodsManager.getInstance().getUnit());
    }

    public static void setAmountText(TextView textView, double amount) {
        // The cast drops any fraction: 12.9 is shown as 12 followed by the 元 suffix.
        setAmountWithSuffix(textView, (long)amount, "元");
    }

    public static void setPriceText(TextView textView, double price) {
        setPriceWithSuffix(textView, price, "元");
    }

    public static void setTemplateAmount(TextView textView, String rawString, double amount, boolean highLight) {
        // The fraction is truncated the same way before grouping.
        setTemplateAmount(textView, rawString, (long)amount, highLight);
    }

    public static void setTemplatePrice(TextView textView, String rawString, double amount, boolean highLight) {
        // String.format rounds half up to two decimals in the default locale: 3.456 becomes 3.46.
        setTemplateText(textView, rawString, String.format("%1$.2f", amount), highLight);
    }

    public static void setTemplateAmount(TextView textView, String rawString, long amount, boolean highLight) {
        // Taken from the raw template before replacement, so it marks the value's position only
        // when {0} holds the first brace.
        int startIndex = rawString.indexOf("{");
        DecimalFormat df = new DecimalFormat(",###");
        String formatted = df.format(amount);
        int amountLength = formatted.length();

        String fullString = rawString.replace("{0}", formatted);

        // For the template 共{0}件 and 1234 the text is 共1,234件, and characters 1 up to 6 are
        // colored.
        if (highLight) {
            SpannableString spannableString = new StyledText(fullString)
                    .setColor(ViewUtils.getColor(R.color.syt_red),startIndex, startIndex + amountLength)
                    .getSpannable();

            textView.setText(spannableString);
        } else {
            textView.setText(fullString);
        }

    }

    public static void setTemplateText(TextView textView, String rawString, String amountString, boolean highLight) {
        int startIndex = rawString.indexOf("{");
        int amountLength = amountString.length();

        String fullString = rawString.replace("{0}", amountString);

        if (highLight) {
            SpannableString spannableString = new StyledText(fullString)
                    .setColor(ViewUtils.getColor(R.color.syt_red),startIndex, startIndex + amountLength)
                    .getSpannable();

            textView.setText(spannableString);
        } else {
            textView.setText(fullString);
        }

    }

    public static void setTemplateStringHighlight(TextView textView, String rawString, String amountString, boolean highLight) {
        int startIndex = rawString.indexOf("{");
        // String.valueOf turns a null argument into the text null, which is then inserted and
        // measured.
        String amountStr = String.valueOf(amountString);
        int amountLength = amountStr.length();

        String fullString = rawString.replace("{0}", amountStr);

        if (highLight) {
            SpannableString spannableString = new StyledText(fullString)
                    .setColor(ViewUtils.getColor(R.color.syt_red),startIndex, startIndex + amountLength)
                    .getSpannable();

            textView.setText(spannableString);
        } else {
            textView.setText(fullString);
        }

    }



    public static String fillTemplate(String rawString, long amount){
        DecimalFormat df = new DecimalFormat(",###");
        // Replaces every {0}, not only the first one.
        return rawString.replace("{0}", df.format(amount));
    }

    public static String fillTemplatePrice(String rawString, double amount){
        // Keeps at least one integer digit and exactly two decimals, with DecimalFormat's default
        // half-even rounding: 3.5 becomes 3.50 and 0.125 becomes 0.12.
        DecimalFormat df = new DecimalFormat("######0.00");
        return rawString.replace("{0}", df.format(amount));
    }

    public static String formatPrice(double amount){
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(amount);
    }

    /**
     * Replaces {0}, {1} and so on in argument order and colors each inserted value red; each start
     * index is measured in the string as it has been filled so far.
     */
    public static void setTemplateArgs(TextView textView, String rawString, Object... temArgs) {
        int[]startArray = new int[temArgs.length];
        int[]lenArray = new int[temArgs.length];
        String fullString = rawString;
        String placeHolder;
        for(int i=0,len=temArgs.length;i<len;i++){
            Object obj = temArgs[i];
            // Every argument must be non-null, because toString is called on it.
            String aStr = obj.toString();
            placeHolder = "{"+i+"}";
            int startIndex = fullString.indexOf(placeHolder);
            int amountLength = aStr.length();

            fullString = fullString.replace(placeHolder, aStr);
            startArray[i] = startIndex;
            lenArray[i] = amountLength;

        }
        StyledText styledText = new StyledText(fullString);
        int color = ViewUtils.getColor(R.color.syt_red);
        for(int i=0;i<temArgs.length;i++){
            styledText.setColor(color,startArray[i], startArray[i] + lenArray[i]);
        }
        SpannableString spannableString = styledText.getSpannable();
        textView.setText(spannableString);
    }

    private static void setAmountWithSuffix(TextView textView, long amount, String suffix) {
        DecimalFormat df = new DecimalFormat(",###");
        String amountText = df.format(amount);
        int textLength = amountText.length();
        String textWithSuffix = amountText + suffix;
        // The suffix is sized at three quarters of the current text size, so 40 px becomes 30 px,
        // then converted to dp for setSize, which covers only the characters after the number.
        int fontPixelSize = (int) (textView.getTextSize() *  3f / 4f);
        int fontSize = (int) ViewUtils.pxToDp(fontPixelSize);
        SpannableString spannableString = new StyledText(textWithSuffix).setSize(fontSize, textLength, textWithSuffix.length()).getSpannable();
        textView.setText(spannableString);
    }

    private static void setPriceWithSuffix(TextView textView, double amount, String suffix) {
        // Same as setAmountWithSuffix, except the number keeps two decimals and has no grouping.
        DecimalFormat df = new DecimalFormat("######0.00");
        String amountText = df.format(amount);
        int textLength = amountText.length();
        String textWithSuffix = amountText + suffix;
        int fontPixelSize = (int) (textView.getTextSize() *  3f / 4f);
        int fontSize = (int) ViewUtils.pxToDp(fontPixelSize);
        SpannableString spannableString = new StyledText(textWithSuffix).setSize(fontSize, textLength, textWithSuffix.length()).getSpannable();
        textView.setText(spannableString);
    }
}
