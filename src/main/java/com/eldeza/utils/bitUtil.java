/*
 * Converts between bytes and hex text, ASCII text and big-endian integers; the helpers share no
 * state.
 */
package com.eldeza.utils;

/**
 * Byte helpers for the cuff's Bluetooth frames. Multi-byte fields are big-endian
 * (most significant byte first).
 */
public class bitUtil {

	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder();
		// Null or empty input gives null, not an empty string.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// The 0xFF mask stops sign extension, so byte -1 gives ff rather than ffffffff; a
			// single digit gets a leading 0, so 0x0a becomes 0a.
			String hv = Integer.toHexString(src[i] & 0xFF);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv);
		}
		return sb.toString();
	}

	/** "48420a" -> "HB\n": each pair of hex digits is one character; zero bytes end the text. */
	public static String convertHexToAscii(String hex) {
		StringBuilder sb = new StringBuilder();
		if (hex == null) {
			return "";
		}
		// A trailing odd digit is ignored; a pair that is not hex makes parseInt throw
		// NumberFormatException.
		for (int i = 0; i + 1 < hex.length(); i += 2) {
			int c = Integer.parseInt(hex.substring(i, i + 2), 16);
			if (c == 0) {
				break;
			}
			sb.append((char) c);
		}
		return sb.toString();
	}

	/** The 3-byte value starting at offset. */
	public static int byteArrayToInt(byte[] b, int offset) {
		// Example: bytes 01 02 03 give 0x010203 = 66051; offset + 2 must lie inside the array.
		return ((b[offset] & 0xFF) << 16) | ((b[offset + 1] & 0xFF) << 8) | (b[offset + 2] & 0xFF);
	}

	/** The 2-byte value starting at offset. */
	public static int byteArrayToShort(byte[] b, int offset) {
		return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
	}

	public static byte[] intToByteArray(int value) {
		// Four bytes, most significant first: 258 gives 00 00 01 02.
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}
}
