/*
 * Percent-encodes text as a URL query value from its UTF-8 bytes, with spaces turned into '+'; on
 * a charset error the input comes back unchanged.
 */
package com.eldeza.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 参数的 UTF-8 编码
 */
public class UtfEightUtil {

	public static String encoder(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
