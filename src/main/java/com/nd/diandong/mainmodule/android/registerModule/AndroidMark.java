/*
 * Static helpers that read device identifiers, network and operator info, storage sizes and the
 * locale, using the context held by MainModuleInstance. The first four telephony getters return ""
 * when the TelephonyManager call throws, and otherwise return whatever the platform returns.
 * Storage sizes are block size times block count from StatFs, and the external ones are 0 when
 * storage is not mounted. formatSize turns a byte count into grouped text with a binary unit.
 */
package com.nd.diandong.mainmodule.android.registerModule;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.io.File;
import java.util.Locale;

public class AndroidMark {
	private static String TAG = "AndroidMark";

	/**
	 * 
	 * getPhoneNumber:获取连接的计算机电话
	 * 
	 * @return String 返回类型
	 */
	public static String getPhoneNumber() {
		// This "" is returned when getLine1Number throws, for example with a SecurityException if
		// the phone-state permission is missing.
		String phoneNumber = "";
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		try {
			phoneNumber = tm.getLine1Number();
		} catch (Exception e) {
			LogUtil.e(TAG, "getPhoneNumberException:", e);
		}
		return phoneNumber;

	}

	/**
	 * 
	 * getSIMNumber:获取唯一的ICCID标识
	 * 
	 * @return String 返回类型
	 */
	public static String getSIMNumber() {
		String simSerialNumber = "";
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		try {
			simSerialNumber = tm.getSimSerialNumber();

		} catch (Exception e) {
			LogUtil.e(TAG, "getSIMNumberException:", e);
		}
		return simSerialNumber;
	}

	/**
	 * 
	 * getPhoneIMEI:获取设备的唯一标识(IMEI)
	 * 
	 * @return String 返回类型
	 */
	public static String getPhoneIMEI() {
		String phoneIMEI = "";
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		try {
			phoneIMEI = tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.e(TAG, "getPhoneIMEIException:", e);
		}

		return phoneIMEI;

	}

	/**
	 * 
	 * getIMSIByGSM:获取SIM卡的唯一标识
	 * 
	 * @return String 返回类型
	 */
	public static String getIMSIByGSM() {
		String imsi = "";
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		try {
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			LogUtil.e(TAG, "getIMSIByGSMExceptione:", e);
		}
		return imsi;
	}

	/**
	 * 
	 * getImeiSV:获取IMEISV标识||国际移动装备识别码
	 * 
	 * @return String
	 */
	public static String getImeiSV() {
		// There is no try/catch here, so a permission failure propagates to the caller.
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		return tm.getDeviceSoftwareVersion();
	}

	/**
	 * 
	 * getSIMType:获取SIM卡类型
	 * 
	 * @return String 返回类型
	 */
	public static String getSIMType() {
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		String simType = "";
		// 获取SIM卡类型 USIM=3 GPRS=1 EDGE=2
		int simTypeInt = tm.getNetworkType();
		// UMTS maps to "USIM", GPRS or EDGE map to " SIM", and every other network type, including
		// unknown, maps to " UIM".
		if (simTypeInt == TelephonyManager.NETWORK_TYPE_UMTS) {
			simType = "USIM";
		} else if (simTypeInt == TelephonyManager.NETWORK_TYPE_GPRS || simTypeInt == TelephonyManager.NETWORK_TYPE_EDGE) {
			simType = " SIM";
		} else {
			simType = " UIM";
		}
		return simType;
	}

	/**
	 * 
	 * getWIFIMac:获取wifiMac 地址
	 * 
	 * @return String 返回类型
	 */
	public static String getWIFIMac() {
		WifiManager wifi = (WifiManager) MainModuleInstance.getInstance()
				.getContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * getAndroidId:获取ANDROID_ID
	 * 
	 * @return String 返回类型
	 */
	public static String getAndroidId() {
		return Settings.System.getString(MainModuleInstance
				.getInstance().getContext().getContentResolver(),
				"android_id");
	}

	/**
	 * 
	 * getNetWorkCompany:获取网络运营商个运营名称 (移动/联通/电信)
	 * 
	 * @return String 返回类型
	 */
	public static String getNetWorkCompany() {
		TelephonyManager tm = (TelephonyManager) MainModuleInstance
				.getInstance().getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		if (tm == null || tm.getNetworkOperatorName().equals("")) {
			return "";
		} else {
			return tm.getNetworkOperatorName();
		}

	}

	/**
	 * 函数名称 : externalMemoryAvailable 功能描述 : 判断手机的外部存储空间是否可用
	 * 参数及说明 :@return 返回值 : boolean
	 */
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts as available; storage mounted read-only gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 函数名称 : getAvailableInternalMemorySize 功能描述 : 获取手机内部剩余存储空间
	 * 参数及说明 :@return 返回值 : long
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// getBlockSize returns an int, but storing it in a long widens both factors before the
		// multiplication, so volumes over 2 GB do not overflow.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 函数名称 : getTotalInternalMemorySize 功能描述 : 获取手机内部总的存储空间
	 * 参数及说明 :@return 返回值 : long
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 函数名称 : getAvailableExternalMemorySize 功能描述 : 获取手机外部可用空间大小
	 * 参数及说明 :@return 返回值 : long
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return 0;
		}
	}

	/**
	 * 函数名称 : getTotalExternalMemorySize 功能描述 : 获取手机外部空间大小
	 * 参数及说明 :@return 返回值 : long
	 */
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return 0;
		}
	}

	/**
	 * 函数名称 : formatSize 功能描述 : 对大小进行格式化，使用1024换算单位(KiB/MiB)，
	 * 并加入单位，每隔3位加一个逗号 
	 * 参数及说明 :@param size 参数及说明 :@return 返回值 : String
	 */
	public static String formatSize(long size) {
		// Divides by 1024 at most twice, truncating each time. For example, 5,000,000 becomes 4882
		// and then 4, giving "4MiB", while 1,500,000,000 becomes 1430 and gives "1,430MiB". Values
		// below 1024 get no unit, and there is no unit above MiB.
		String suffix = null;
		if (size >= 1024) {
			suffix = "KiB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MiB";
				size /= 1024;
			}
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Commas go in from the right, three digits at a time, so each insert leaves the earlier
		// offsets unchanged; "1430" gets one comma at offset 1.
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0) {
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}

		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	

	/**
	 * 
	 * getLanguage:获取手机设置的语言 【是中文等】
	 *获取手机设置的语言，是中文 简体，繁体， 还是英文等
	 *@return String 返回类型
	 */
	public static String getLanguage(){
		Locale locale = Locale.getDefault();
	    // getDisplayName is rendered in the default locale itself, such as "English (United
	    // States)".
	    return locale.getDisplayName();
	}
}
