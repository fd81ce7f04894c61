/*
 * Static helpers that treat null, empty and the literal text "null" as absent, pull the first
 * number out of text, and format or convert numbers with DecimalFormat and BigDecimal.
 */
package com.pelrono.toolkit.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串的处理
 * 
 *
 */
public class CommonTextUtils {
    /**
     * null返回""
     */
    public static final String getHumanString(String str) {
        // Trimming happens only after the emptiness check, so "  " passes the check and comes back
        // as "", while " NULL " is kept as "NULL".
        if (isEmpty(str))
            return "";
        return str.trim();
    }

    /**
     * null返回defalult
     */
    public static final String getHumanString(String str, String defalult) {
        if (!isEmpty(str))
            return str.trim();
        return defalult;
    }

    /**
     * 判断str是否为空,或者为null字符串
     * 
     * @param str
     * @return
     */
    public static final boolean isEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }
    
    /** * 提取content中的第一个数字，没有则返回null */
    public static String getNumbers(String content) {
        // Matches the first run of digits with an optional fraction, where a leading zero matches
        // alone: "x012.5" yields "0", and "12.50kg" yields "12.50".
        String regex = "([1-9]+[0-9]*|0)(\\.[\\d]+)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        return matcher.find() ? matcher.group(0) : null;
    }
    /** * 格式化为保留0位小数点的字符串 */
    public static String formatDouble(double ff)
    {
        // DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat df = new DecimalFormat("####0");
        return df.format(ff);
    }

    /** * 格式化为保留1位小数点的字符串,带正负号 */
    public static String formatNumberWithSign1(double ffScore)
    {
        // The explicit positive subpattern adds the plus sign: 3.14 gives "+3.1", and -2.0 gives
        // "-2.0".
        DecimalFormat df = new DecimalFormat("+#####0.0;-#####0.0");
        return df.format(ffScore);
    }

    /** * 格式化为保留0位小数点的字符串,带正负号 */
    public static String formatNumberWithSign(double ff)
    {
        DecimalFormat df = new DecimalFormat("+#####0;-#####0");
        return df.format(ff);
    }

    /** * 格式化为保留2位小数点的字符串 */
    public static String formatPrice(double ffPrice)
    {
        DecimalFormat df = new DecimalFormat("####0.00");
        return df.format(ffPrice);
    }

    /** * 将价格乘以100后取整 */
    public static int formatPrice(String ffPrice)
    {
        BigDecimal b1 = new BigDecimal(ffPrice);
        BigDecimal b2 = new BigDecimal(100);
        // intValue truncates: "12.345" becomes 1234.5 and then 1234. A non-numeric string throws
        // NumberFormatException.
        int pp = b1.multiply(b2).intValue();
        return pp;
    }
    
    /** * 格式化为数量 */
    public static int formatCount(String dsCount)
    {
        double dd = Double.valueOf(dsCount);
        // The cast drops the fraction toward zero: "3.9" gives 3, and "-3.9" gives -3.
        return (int) dd;
    }
}
