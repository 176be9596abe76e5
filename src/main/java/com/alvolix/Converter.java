/*
 * Lenient conversions: UTF-8 decoding, and number parsing that gives 0 instead of throwing.
 */
package com.alvolix;

import java.nio.charset.StandardCharsets;

public class Converter {
	/** The bytes as they stand, as a String. */
	public static String decode(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The number in the text, 0 for null or no number. */
	public static int toInt(String text) {
		// The long is cast, so a value outside int range keeps only its low 32 bits.
		return (int) toLong(text);
	}

	public static int parseInt(String text) {
		return toInt(text);
	}

	public static long toLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
