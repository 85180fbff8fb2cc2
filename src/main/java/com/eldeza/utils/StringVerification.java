/*
 * Checks whether strings are mobile numbers or email addresses using precompiled patterns. Null
 * input returns false.
 */
package com.eldeza.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringVerification {

	/**
	 * 1, then 3 to 9, then nine more digits. For example, 13812345678 matches and 12812345678 does
	 * not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 手机号码（11 位，1 开头）
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 电子邮箱
	 */
	public static boolean isEmailNO(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
