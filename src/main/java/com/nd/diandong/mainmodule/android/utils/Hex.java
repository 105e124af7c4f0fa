/*
 * Converts between bytes and lowercase hexadecimal text, two characters per byte.
 */
package com.nd.diandong.mainmodule.android.utils;

public class Hex {
	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static byte[] decodeHex(char[] data) {

		int len = data.length;

		// Input length must be even; each pair becomes one byte, so "1f" gives 1*16 + 15 = 31.
		byte[] out = new byte[len >> 1];

		for (int i = 0, j = 0; j < len; i++) {
			int f = toDigit(data[j], j) << 4;
			j++;
			f = f | toDigit(data[j], j);
			j++;
			out[i] = (byte) (f & 0xFF);
		}

		return out;
	}

	public static char[] encodeHex(byte[] data) {

		int l = data.length;

		char[] out = new char[l << 1];

		for (int i = 0, j = 0; i < l; i++) {
			// Masking before the shift keeps negative bytes in range 0 to 15; 0xAB gives 'a' then
			// 'b'.
			out[j++] = HEX_CHARS[(0xF0 & data[i]) >>> 4];
			out[j++] = HEX_CHARS[0x0F & data[i]];
		}

		return out;
	}

	protected static int toDigit(char ch, int index) {
		// Character.digit gives -1 for a character that is not hex; index is not used.
		int digit = Character.digit(ch, 16);
		return digit;
	}

	/**
	 * Accepts a String or a char[]; any other type gives null.
	 */
	public Object decode(Object array) {
		byte[] result = null;
		try {
			result = decodeHex((array instanceof String) ? ((String) array)
					.toCharArray() : (char[]) array);
		} catch (ClassCastException e) {
		}
		return result;
	}

	public byte[] decode(byte[] array) {
		return decodeHex(new String(array).toCharArray());
	}

	/**
	 * String input is turned into bytes with the default charset first; other types that are not
	 * byte[] give null.
	 */
	public Object encode(Object array) {
		char[] result = null;

		try {
			result = encodeHex((array instanceof String) ? ((String) array)
					.getBytes() : (byte[]) array);
		} catch (ClassCastException e) {
		}
		return result;
	}

	public byte[] encode(byte[] array) {
		return new String(encodeHex(array)).getBytes();
	}
}
