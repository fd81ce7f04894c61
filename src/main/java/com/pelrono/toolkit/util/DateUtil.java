/*
 * Static helpers that convert between Date and text in four fixed patterns, held as shared
 * SimpleDateFormat instances, or in any pattern the caller supplies. Parsers return null for text
 * they cannot parse. Formatters return null on failure, except the custom-pattern one, which
 * returns "". The day-of-week lookups map Calendar's 1 to 7 onto Chinese weekday names.
 */
package com.pelrono.toolkit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作类
 *
 */
public final class DateUtil {
	private DateUtil() {
	}

	public final static SimpleDateFormat DATE_FORMATOR = new SimpleDateFormat(
			"yyyy-MM-dd");
	public final static SimpleDateFormat DATETIMENOSS_FORMATOR = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat DATETIME_FORMATOR = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat HOURTIME_FORMATOR = new SimpleDateFormat(
			"HH:mm");

	/**
	 * Compact fourteen-digit pattern with no separators, used for crash log file names.
	 */
	public final static String DATE_TIME_ALL_STR = "yyyyMMddHHmmss";

	public static Date parseDate(String sdate) {
		Date rdate;
		try {
			// DateFormat.parse reads from the start and may ignore trailing text, so a date-time
			// string still parses here with its time dropped. Only ParseException is caught.
			rdate = DATE_FORMATOR.parse(sdate);
		} catch (ParseException ex) {
			rdate = null;
		}
		return rdate;
	}

	public static Date parseDatetime(String sdate) {
		Date rdate;
		try {
			rdate = DATETIME_FORMATOR.parse(sdate);
		} catch (ParseException ex) {
			rdate = null;
		}
		return rdate;
	}

	public static Date parseDatetimeNoSs(String sdate) {
		Date rdate;
		try {
			rdate = DATETIMENOSS_FORMATOR.parse(sdate);
		} catch (ParseException ex) {
			rdate = null;
		}
		return rdate;
	}

	public static String toDateString(Date date) {
		String r;
		try {
			// Any exception from format, such as one for a null date, gives null instead of
			// propagating.
			r = DATE_FORMATOR.format(date);
		} catch (Exception ex) {
			r = null;
		}
		return r;
	}

	public static String toDatetimeString(Date date) {
		String r;
		try {
			r = DATETIME_FORMATOR.format(date);
		} catch (Exception ex) {
			r = null;
		}
		return r;
	}

	public static String toDatetimeNoSsString(Date date) {
		String r;
		try {
			r = DATETIMENOSS_FORMATOR.format(date);
		} catch (Exception ex) {
			r = null;
		}
		return r;
	}

	public static String toHourtimeString(Date date) {
		String r;
		try {
			r = HOURTIME_FORMATOR.format(date);
		} catch (Exception ex) {
			r = null;
		}
		return r;
	}

	/**
	 * 获取按照指定格式转换好的时间信息
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String getFormatDateTime(Date date, String pattern) {
		// r starts as "" so that an invalid pattern or a failed format returns an empty string,
		// not null.
		String r = "";
		try {
			SimpleDateFormat pFormat = new SimpleDateFormat(pattern);
			r = pFormat.format(date);
		} catch (Exception e) {
		}
		return r;
	}

	/**
	 * 获取指定日期是星期几 ,1-7 , 星期日-星期六
	 * 
	 * @param date
	 * @return
	 */
	public static int getDayOfWeek(Date date) {
		// -1 marks failure, for example a null date; otherwise Calendar gives 1 for Sunday through
		// 7 for Saturday.
		int dd = -1;
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			dd = cal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
		}
		return dd;
	}

	public static String getDayOfWeekName(Date date) {
		int dd = getDayOfWeek(date);
		String de = "星期";
		// On failure (-1) only the prefix "星期" is returned. For example, a Monday gives 2 and
		// appends "一", and Sunday's 1 appends "天".
		if (dd > -1) {
			switch (dd) {
			case 1:
				de += "天";
				break;
			case 2:
				de += "一";
				break;
			case 3:
				de += "二";
				break;
			case 4:
				de += "三";
				break;
			case 5:
				de += "四";
				break;
			case 6:
				de += "五";
				break;
			case 7:
				de += "六";
				break;
			default:
				break;

			}
		}
		return de;
	}
}
