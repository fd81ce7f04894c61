/*
 * Formats, parses and shifts java.util.Date values with SimpleDateFormat and Calendar.
 * getDateFields breaks a date into Calendar fields in the default time zone. The start-of-period
 * helpers rebuild a "yyyy-MM-dd HH:mm:ss" string from those fields and hand it to parseDateTime,
 * so their result is local midnight. The add helpers step by calendar units and let Calendar roll
 * over months and years.
 */
package com.torvanex.android.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        // The pattern is used with the default locale; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatNow(String pattern) {
        return formatDateLocale(new Date(), pattern);
    }

    public static Date parseDateTime(String dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // A string that does not match the fixed pattern makes this method print the stack
            // trace and return null, so callers must check for null.
            date = sdf.parse(dateTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public static String formatDateLocale(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(date);
    }

    public static DateFields getDateFields(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Setting Monday as the first day does not change the DAY_OF_WEEK numbering read below,
        // which still gives Sunday as 1 and Saturday as 7.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        DateFields fields = new DateFields();

        fields.year = cal.get(Calendar.YEAR);
        // 月份从0开始
        fields.month = cal.get(Calendar.MONTH);
        fields.day = cal.get(Calendar.DAY_OF_MONTH);
        // 周日为1
        fields.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        fields.hour = cal.get(Calendar.HOUR_OF_DAY);
        fields.minute = cal.get(Calendar.MINUTE);
        fields.second = cal.get(Calendar.SECOND);
        return fields;
    }

    /**
     * date所在月份的第一天(时分秒为0)
     */
    public static Date firstDayOfMonth(Date date) {
        // Month is zero-based, so 1 is added and the result padded to two digits. A date in March
        // gives month 2 and the string "yyyy-03-01 00:00:00".
        DateFields fields = getDateFields(date);
        String day = fields.year + "-" +
                StringUtils.padLeft(String.valueOf(fields.month + 1), 2, '0') +
                "-" + "01 00:00:00";
        return parseDateTime(day);
    }

    /**
     * date所在周的第一天(时分秒为0)
     */
    public static Date firstDayOfWeek(Date date) {
        DateFields fields = getDateFields(date);
        // Steps back dayOfWeek - 1 days, which lands on the Sunday on or before date. For example,
        // a Wednesday has dayOfWeek 4 and moves back 3 days.
        date = addDays(date, -(fields.dayOfWeek - 1));
        return startOfDay(date);
    }

    /**
     * date当天开始时间(时分秒为0)
     */
    public static Date startOfDay(Date date) {
        DateFields fields = getDateFields(date);
        String day = fields.year + "-" +
                StringUtils.padLeft(String.valueOf(fields.month + 1), 2, '0') +
                "-" +
                StringUtils.padLeft(String.valueOf(fields.day), 2, '0') + " " +
                "00:00:00";
        return parseDateTime(day);
    }

    /**
     * 加几个月，可以为负数
     */
    public static Date addMonths(Date date, int months) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        // Calendar clamps the day when the target month is shorter, so the 31st of a month plus
        // one month into a 30-day month gives the 30th.
        cal.add(Calendar.MONTH, months);
        return cal.getTime();
    }

    /**
     * 加几天，可以为负数
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /**
     * 添加几个小时
     */
    public static Date addHours(Date date, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }

    public static boolean isLeapYear(int year) {
        // && binds tighter than ||, so a year divisible by 400 is leap even though it is divisible
        // by 100: 400 is leap and 100 is not.
        return (year % 4) == 0 && (year % 100) != 0 || (year % 400) == 0;
    }

    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure this falls back to the current time rather than null, unlike
        // parseDateTime.
        return new Date();
    }

    public static String formatMillis(long millis, String pattern) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Plain holder filled by getDateFields. month runs 0 to 11 and dayOfWeek counts Sunday as 1,
     * both as Calendar returns them, and hour is on the 24-hour clock.
     */
    public static class DateFields {
        public int year;
        public int month;
        public int day;
        public int dayOfWeek;
        public int hour;
        public int minute;
        public int second;
    }
}
