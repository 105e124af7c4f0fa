/*
 * Callback interface taking one string for service debug output.
 */
package com.nd.diandong.android;

public interface DebugListener {
	public void serviceDebug(String str);
}
