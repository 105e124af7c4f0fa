/*
 * On each broadcast it receives, asks the service to re-enable the system keyguard, logging
 * instead of throwing if that fails.
 */
package szu.fr.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenOffReceiver extends BroadcastReceiver {
	
	final AndroidKeyguardLockService service;
	
	ScreenOffReceiver(AndroidKeyguardLockService service) {
		this.service = service;
	}

	public final void onReceive(Context context, Intent intent) {
		Log.e("debug", "***********onReceive Intent=" + intent);
		try {
			Log.e("debug", "ScreenBCR is off");
			this.service.enableSystemKeyguard();
		} catch (Exception e) {
			Log.e("debug", "***********onReceive mScreenOff Error=" + e);
		}
	}
}
