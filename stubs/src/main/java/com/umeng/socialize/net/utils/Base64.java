// Stand-in for the Umeng social SDK (com.umeng.socialize), which no registry serves: a plain
// sign-in/share service that lets the app run; the platform apps answer through activity results.
package com.umeng.socialize.net.utils;

public class Base64 {
	/** Decodes Base64 text, ignoring line breaks and other characters outside the alphabet. */
	public static byte[] decodeBase64(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
