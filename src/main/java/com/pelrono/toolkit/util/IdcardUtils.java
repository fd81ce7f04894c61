/*
 * Validates ID numbers by format and birth date. An 18-digit number must also carry the weighted
 * check character computed with WEIGHT and CHECK.
 */
package com.pelrono.toolkit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chinese resident ID number check.
 */
public class IdcardUtils {
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * true for a valid 18-digit number (region digits, a real birth date, the ISO 7064 check
	 * character) or a valid 15-digit first-generation number.
	 */
	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		// Upper-casing lets a lower-case x be accepted as the check character.
		String id = card.trim().toUpperCase(Locale.US);
		if (id.length() == 15) {
			// A 15-digit number holds a six-digit YYMMDD birth date at characters 6–11, read as
			// 19YY.
			return id.matches("\\d{15}") && validDate("19" + id.substring(6, 12));
		}
		// In an 18-digit number, characters 6–13 are the birth date as yyyyMMdd, and only the last
		// character may be X.
		if (id.length() != 18 || !id.matches("\\d{17}[\\dX]") || !validDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		}
		// The weighted sum mod 11 indexes CHECK: a remainder of 0 expects '1' and 2 expects 'X'.
		return CHECK[sum % 11] == id.charAt(17);
	}

	private static boolean validDate(String yyyyMMdd) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Non-lenient parsing rejects a date such as 19990230 instead of rolling it into March.
		f.setLenient(false);
		try {
			Date d = f.parse(yyyyMMdd);
			// Dates in the future and years before 1900 are rejected.
			return !d.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
