/*
 * Hashes strings to hex digests and prepares storage folders and files, reporting results through
 * return values rather than exceptions. createDireForSD picks the resource folder. It uses the
 * configured external path when AndroidMark reports external memory. Otherwise it uses a res
 * folder inside the app's own data directory, made after an xml folder there. It returns an empty
 * string when no folder can be had.
 */
package com.nd.diandong.mainmodule.android.utils;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.registerModule.AndroidMark;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtilsSD {
	private static String logTag = "FileUtils.java";

	/**
	 * algorithm is a MessageDigest name such as "MD5"; an unknown name gives null, and the text is
	 * encoded with the platform default charset.
	 */
	public static String Encode(String algorithm, String originString) {
		String resultString = null;
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			resultString = byteArrayToHexString(md.digest(originString
					.getBytes()));
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return resultString;
	}

	public static String byteArrayToHexString(byte[] b) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			resultSb.append(byteToHexString(b[i]));
		}
		return resultSb.toString();
	}

	public static String byteToHexString(byte b) {
		// Example: b = -1 gives n = 255, d1 = 15, d2 = 15, so "ff"; b = 10 gives "0a", so every
		// byte yields exactly two characters.
		int n = b;
		if (n < 0)
			n = 256 + n;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * True when the directory already exists or mkdir creates it; mkdir makes only the last level,
	 * so a missing parent gives false.
	 */
	public static boolean createDire(String direName) {
		File dire = new File(direName);
		boolean result = false;
		try {
			if (!dire.exists()) {
				result = dire.mkdir();
			} else{
				result=true;
			}
		} catch (Exception e) {
			LogUtil.e(logTag, "createDireException", e);
		}
		return result;
	}

	public static String createDireForSD() {
		String direName = "";
		if (AndroidMark.externalMemoryAvailable()) {
			File dire = new File(ModuleConfig.RESPATHFORSD);
			if(!dire.exists()){
				if (dire.mkdirs()) {
					direName = ModuleConfig.RESPATHFORSD;
				}
			} else {
				direName = ModuleConfig.RESPATHFORSD;
			}

		} else {
			// The res folder is tried only when the xml folder exists or was just made.
			if (createDire("/data/data/"
					+ MainModuleInstance.getInstance().getContext()
							.getPackageName() + "/xml/")) {
				MainModuleInstance mainModuleInstance=MainModuleInstance.getInstance();
				File dire = new File(
						"/data/data/"
								+ mainModuleInstance.getContext()
										.getPackageName() + "/res/");
				if(!dire.exists()){
					if (dire.mkdir()) {
						direName = "/data/data/"
								+ MainModuleInstance.getInstance().getContext()
								.getPackageName() + "/res/";
					}
				} else {
					direName = "/data/data/"
						+ MainModuleInstance.getInstance().getContext()
						.getPackageName() + "/res/";
				}

			}
		}
		return direName;
	}
	
	/**
	 * Returns false when the file already exists, so false does not always mean failure.
	 */
	public static boolean createFile(String fileName) {
		File file = new File(fileName);
		boolean result = false;
		try {
			if(!file.exists()){
				result = file.createNewFile();
			}
		} catch (Exception e) {
			LogUtil.e(logTag, "createFileException", e);
		}
		return result;
	}
	
	}
