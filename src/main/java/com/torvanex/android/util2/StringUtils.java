package com.torvanex.android.util2;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        // Accepts unsigned decimals only: "12" and "12.5" match, while "-1", ".5" and "12." do
        // not.
        return text.matches("^\\d+?(\\.\\d+)?$");
    }

    public static boolean isMobileNumber(String text) {
        // Requires exactly eleven digits with no separators; a null text throws
        // NullPointerException.
        return text.matches("^\\d{11}$");
    }

    public static boolean isBankCard(String text) {
        if (isBlank(text)) {
            return false;
        }
        // Spaces are removed first, so a card number written in groups still matches. Only 15, 16
        // or 19 digits are accepted.
        text = text.replace(" ", "");
        return text.matches("^(\\d{15,16}|\\d{19})$");
    }

    public static boolean isBlank(String value) {
        if (value == null)
            return true;
        value = value.trim();
        return TextUtils.isEmpty(value);
    }

    public static String padLeft(String text, int length, char chr) {
        // Prepends chr until the target length is reached, so padLeft("7", 2, '0') gives "07".
        // Text already that long or longer comes back unchanged, and null throws.
        while (text.length() < length) {
            text = chr + text;
        }
        return text;
    }

    public static String padRight(String text, int length, char chr) {
        while (text.length() < length) {
            text = text + chr;
        }
        return text;
    }

    // 获取文本中的数字
    public static Integer extractInteger(String number) {
        Integer value = null;
        if (number != null) {
            // Only the first digit run is used, so "abc123de45" gives 123. Text with no digits
            // gives null, and a run beyond int range throws NumberFormatException.
            Pattern pattern = Pattern.compile("(\\d+)");
            Matcher matcher = pattern.matcher(number);
            if (matcher.find()) {
                value = Integer.parseInt(matcher.group(1));
            }
        }
        return value;
    }

    /**
     * 显示长度
     */
    public static int getDisplayWidth(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * 获取显示字数
     */
    public static int getDisplayLength(String text) {
        // Counts a half unit per non-CJK character and rounds up. "abc" gives 1.5, then 2, and
        // "ab" plus one CJK character gives 2.
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                length += 1;
            } else {
                length += 0.5;
            }
        }
        return (int) Math.ceil(length);
    }

    /**
     * width is measured in CJK-character units, which are half of getDisplayWidth's units.
     */
    public static String truncateToWidth(String text, float width) {
        String show = "".trim();
        int lengh = 0;
        float remaining = width;
        for (int i = 0; i < text.length(); i++) {
            if (text.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                lengh++;
                remaining--;
            } else {
                lengh++;
                remaining -= 0.5;
            }
            // Stops once the remaining budget reaches 0 or 0.5, then tries one extra character and
            // keeps it only if the display width stays within width * 2. For "abcdef" with width
            // 2, the loop stops after "abc" with 0.5 left, and "abcd" has width 4, so "abcd" is
            // returned. If the budget never hits these exact values, or the text runs out first,
            // the whole text is returned.
            if (remaining == 0 || remaining == 0.5) {
                if (lengh >= text.length()) {
                    show = text.substring(0, lengh);
                } else {
                    show = text.substring(0, lengh + 1);
                    if (getDisplayWidth(show) > width * 2) {
                        show = text.substring(0, lengh);
                    }
                }
                break;
            } else if (i == text.length() - 1) {
                show = text.substring(0, text.length());
            }
        }
        return show;
    }

    // 判断是否含有特殊字符
    public static boolean containsSpecialChar(String str) {
        String regEx = "[`~!@$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@\u2460\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Matcher m = Pattern.compile(regEx).matcher(str);
        boolean rs = false;
        boolean flag = false;
        for (int i = 0; i < str.length(); i++) {
            // Every character is checked, with no early exit at the first hit.
            if (isInvalidXmlChar(str.charAt(i))) {
                flag = true;
            }
        }
        if (m.find() || flag) {
            rs = true;
        }
        return rs;
    }

    // 判断是否为不被XML支持的字符
    public static boolean isInvalidXmlChar(char c) {
        // Tab, line feed, carriage return and 0x0 count as allowed. Other control characters below
        // 0x20, the surrogate range, and 0xFFFE and 0xFFFF are reported as invalid.
        return (!(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)));
    }
}
