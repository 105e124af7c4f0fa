/*
 * Wraps javax.crypto for AES using the fixed transformation in AESPARAM, requested from the
 * provider registered as BC, plus MD5 and hex helpers. Callers get a KeyGenerator from getKeygen,
 * turn it into a key with generateKey, then pass that key to the encode and decode methods. Each
 * of these builds a fresh Cipher through getCipher. Cipher errors are caught and logged; the
 * byte-array methods then return null.
 */
package com.nd.diandong.mainmodule.android.utils;

import com.nd.diandong.android.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
	/**
	 * Public and non-final, so reassigning it changes the transformation for every later getCipher
	 * call.
	 */
	public static String AESPARAM = "AES/ECB/ZEROBYTEPADDING";
	/**
	 * The generator's bytes are always labelled AES whatever algorithm keyGen was built for;
	 * getKeygen("AES", 128) gives a 16-byte key.
	 */
	public static SecretKeySpec generateKey(KeyGenerator keyGen) {
		SecretKey secretKey = keyGen.generateKey();
		byte[] keyBytes = secretKey.getEncoded();
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

		return key;
	}

	/**
	 * The separator follows every byte, including the last, so a separator of ":" leaves a
	 * trailing ":".
	 */
	public static String toHexString(final byte[] ba, final String separator) {
		StringBuilder buf = new StringBuilder();
		for (byte b : ba) {
			buf.append(Integer.toHexString(b & 0xff)).append(separator);
		}
		return buf.toString();
	}

	/**
	 * Returns an empty string when MD5 is not available.
	 */
	public static String toMd5(final byte[] original) {
		String key = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(original);
			key = toHexString(md.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("AESUtils", "sendRegisterDataException:", e);
		}
		return key;
	}
	/**
	 * Returns null when the algorithm is unknown or the key size is rejected, so callers must
	 * check before generateKey.
	 */
	public static KeyGenerator getKeygen(String algorithm, int keysize) {
		KeyGenerator keygen = null;
		try {
			keygen = KeyGenerator.getInstance(algorithm);
			keygen.init(keysize);
		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}
		return keygen;
	}

	/**
	 * Returns null when the provider or the transformation is missing; a caller's init then throws
	 * and lands in its own catch.
	 */
	public static Cipher getCipher() {

		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(AESPARAM, "BC");
		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}

		return cipher;
	}
	/**
	 * getBytes uses the platform default charset, so decode must run under the same default to get
	 * the text back; the output is lowercase hex, two characters per byte.
	 */
	public static String encode(String data, SecretKeySpec key) {
		Cipher cipher;
		byte[] encodedData = null;
		try {
			cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encodedData = cipher.doFinal(data.getBytes());
		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}
		String result = new String(Hex.encodeHex(encodedData));

		return result;
	}
	/**
	 * Returns the raw ciphertext, or null on any failure, including a null cipher.
	 */
	public static byte[] encodeAsByteArray(String data, SecretKeySpec key) {
		byte[] encodedData = null;

		try {
			Cipher cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encodedData = cipher.doFinal(data.getBytes());
		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}

		return encodedData;

	}
	public static byte[] encodeAsByteArray(byte[] data, SecretKeySpec key) {
		byte[] encodedData = null;

		try {
			Cipher cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encodedData = cipher.doFinal(data);
		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}

		return encodedData;

	}
	/**
	 * The plaintext bytes are turned back into text with the platform default charset.
	 */
	public static String decode(byte[] content, SecretKeySpec key) {

		byte[] decodedData = null;
		try {

			Cipher cipher = getCipher();
			cipher.init(Cipher.DECRYPT_MODE, key);
			decodedData = cipher.doFinal(content);

		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}
		return  new String(decodedData);

	}
	/**
	 * Raw-bytes form of encode, with the same hex output.
	 */
	public static String encodeByte(byte[] data, SecretKeySpec key) {
		Cipher cipher;
		byte[] encodedData = null;

		try {
			cipher = getCipher();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encodedData = cipher.doFinal(data);

		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}

		String result = new String(Hex.encodeHex(encodedData));
		return result;

	}
	/**
	 * Returns the raw plaintext, or null on any failure.
	 */
	public static byte[] decodeAsByte(byte[] content, SecretKeySpec key) {

		byte[] decodedData = null;
		try {

			Cipher cipher = getCipher();
			cipher.init(Cipher.DECRYPT_MODE, key);
			decodedData = cipher.doFinal(content);

		} catch (Exception e) {
			LogUtil.e("AESUtils", "Exception :", e);
		}
		return decodedData;

	}
	public static void main(String[] args) {
	}

}
