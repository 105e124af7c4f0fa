/*
 * On each broadcast it receives, updates the service's call flags and launches FrActivity unless a
 * call has set screenOnFlag.
 */
package szu.fr.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenOnReceiver extends BroadcastReceiver {
	
	final AndroidKeyguardLockService service;
	
		ScreenOnReceiver(AndroidKeyguardLockService service) {
			this.service = service;
		}
	
		public final void onReceive(Context context, Intent intent) {
			Log.e("debug", "***********onReceive Intent=" + intent);
			try {
				Log.e("debug", "ScreenBCR is on");
				// A set screenOffFlag means the phone was ringing. Ringing also set screenOnFlag,
				// so nothing launches here, and phoneCallFlag makes PhoneCallListener launch once
				// the call goes idle.
				if (AndroidKeyguardLockService.screenOffFlag) {
					AndroidKeyguardLockService.phoneCallFlag =true;
					AndroidKeyguardLockService.screenOffFlag = false;
				}
				if (AndroidKeyguardLockService.screenOnFlag == false) {
					AndroidKeyguardLockService.launchFrActivity(service, context);
				}
			} catch (Exception e) {
				Log.e("", "***********onReceive mScreenOn Error=" + e);
			}
		}
}
