/*
 * Matches 11 digits beginning with 1 and then 3 to 9; for example, 13812345678 matches and
 * 12812345678 does not.
 */
package com.caltaro.mother.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

	/** 11位手机号，以1开头，第二位3-9 */
	public static boolean isMobileNumber(String phone) {
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}
}
