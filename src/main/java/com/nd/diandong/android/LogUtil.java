/*
 * Logging facade with d, e, i, v and w levels, each with and without a Throwable; every body is
 * empty, so calls produce no output.
 */
package com.nd.diandong.android;

public class LogUtil {

	public static void d(String t, String m) {
	}

	public static void d(String t, String m, Throwable tr) {
	}

	public static void e(String t, String m) {
	}

	public static void e(String t, String m, Throwable tr) {
	}

	public static void i(String t, String m) {
	}

	public static void i(String t, String m, Throwable tr) {
	}

	public static void v(String t, String m) {
	}

	public static void v(String t, String m, Throwable tr) {
	}

	public static void w(String t, String m) {
	}

	public static void w(String t, String m, Throwable tr) {
	}
}
