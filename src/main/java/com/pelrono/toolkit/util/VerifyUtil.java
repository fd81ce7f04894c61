/*
 * Checks a trimmed string for 11 digits starting with 1 followed by 3–9; a null string gives
 * false.
 */
package com.pelrono.toolkit.util;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class VerifyUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland China mobile number: 11 digits starting with 13..19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
