/*
 * Static helpers for local files: creating a single directory level, deleting a directory tree,
 * deleting one file, hashing a file's bytes into a lowercase hex MD5 string, and decoding a file
 * into a Bitmap. deleteDirectory walks the tree by calling deleteFile for plain entries and itself
 * for subdirectories, while the other methods stand alone and share no state. The hash and image
 * readers catch exceptions and return an empty string or null instead.
 */
package com.nd.diandong.bootable.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.diandong.android.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileUtilsBootable {
	

	/**
	 * 创建目录
	 * @param desFileName
	 * @return
	 */
	public static boolean createDire(String desFileName) {
		File file = new File(desFileName);
		boolean flag = false;
		try {
			if (!file.exists()) {
				// mkdir creates only the last path element, so a missing parent gives false, while
				// an existing path of any kind counts as success.
				flag = file.mkdir();
			} else {
				flag = true;
			}
		} catch (Exception e) {
			LogUtil.e("FileUtils.java", "createDireException", e);
		}
		return flag;
	}


	/**
	 * 删除目录
	 * @param dirName
	 * @return
	 */
	public static boolean deleteDirectory(String dirName) {
		boolean flag = false;
		if (!dirName.endsWith(File.separator)) {
			dirName += File.separator;
		}
		File dirFile = new File(dirName);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}
		flag = true;
		// Depth-first: a folder holding a.txt and sub/b.txt removes a.txt, then b.txt, then sub.
		// The first failed deletion stops the loop and leaves this directory in place.
		File[] files = dirFile.listFiles();
		/* 删除文件夹中的所有文件包括子目录 */
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
			/* 删除子目录 */
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		// File.delete removes only empty directories, so this directory can go only after every
		// entry above was removed.
		if (!flag) {
			return false;
		}
		/* 删除当前目录 */
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 删除文件
	 * @param fileName
	 * @return
	 */
	public static boolean deleteFile(String fileName) {
		boolean flag = false;
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * 检查文件夹是否存在
	 * @param file
	 * @return
	 */
	public static boolean existsFile(File file){
		return file.exists();
	}


	/**
	 * 获取文件的md5
	 * @param path
	 * @return
	 */
	public static String jarEncoder(String path) {
		String value = "";
		try (BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(path))) {
			MessageDigest digest;
			digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int len = bis.read(buffer);

			while (len > 0) {
				digest.update(buffer, 0, len);
				len = bis.read(buffer);
			}
			byte[] signature = digest.digest();
			StringBuffer digestFinal = new StringBuffer();
			for (int i = 0; i < signature.length; i++) {
				// Masking with 0xFF maps the signed byte to 0..255, and a single hex digit gets a
				// leading zero, so byte 0x0A gives "0a" and the 16-byte digest becomes 32
				// characters.
				if (Integer.toHexString(0xFF & signature[i]).length() == 1) {
					digestFinal.append("0").append(
							Integer.toHexString(0xFF & signature[i]));
				} else {
					digestFinal.append(Integer.toHexString(0xFF & signature[i]));
				}
			}
			value = digestFinal.toString();
		} catch (Exception e) {
		}
		return value;
	}



	/**
	 * 读取文件并转换成image
	 * @param resPath
	 * @return
	 */
	public static Bitmap readImageResource(File resPath) {
		Bitmap bmp = null;
		try (FileInputStream fis = new FileInputStream(resPath)) {
			// decodeStream yields null for bytes that are not a decodable image; a file that
			// cannot be opened is logged and also yields null.
			bmp = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			LogUtil.e("FileUtils.java", "readImageResourceException:", e);
		}
		return bmp;
	}

}
