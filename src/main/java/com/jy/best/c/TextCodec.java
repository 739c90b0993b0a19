/*
 * Two character-level text conversions. Each returns null if an exception occurs, for example on
 * null input.
 */
package com.jy.best.c;

public final class TextCodec {
	
	public static String escapeUnicode(String text) {
		String strToUnicode = null;
		try {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < text.length(); ++i) {
				int j = text.charAt(i);
				String str = Integer.toHexString(j);

				if (j > 128) {
					builder.append("\\ua" + str);
				} else {
					builder.append("\\u00b" + str);
				}
			}
			strToUnicode = builder.toString();
		} catch (Exception e) {
		}
		return strToUnicode;
	}

	// ASCII转16进制
	public static String toHex(String text) {
		String strToHex = null;
		try {
			char[] digits = "0123456789ABCDEF".toCharArray();

			StringBuilder builder = new StringBuilder("");

			byte[] bytes = text.getBytes();
			for (int i = 0; i < bytes.length; ++i) {
				builder.append(digits[((bytes[i] & 0xF0) >> 4)]);
				builder.append(digits[(bytes[i] & 0xF)]);
				builder.append(":");
			}

			// Each byte gives two hex digits and a colon, so "AB" gives "41:42:". trim removes
			// only whitespace, so the final colon stays.
			strToHex = builder.toString().trim();
		} catch (Exception e) {
		}
		return strToHex;
	}
}
