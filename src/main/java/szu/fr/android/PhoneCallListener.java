/*
 * Turns phone call states into static flags of AndroidKeyguardLockService, which ScreenOnReceiver
 * reads to decide whether to launch. A ringing phone sets both flags, an answered call sets only
 * screenOnFlag, and going back to idle clears both.
 */
package szu.fr.android;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

final class PhoneCallListener extends PhoneStateListener {
	
	final AndroidKeyguardLockService service;
	
	PhoneCallListener(AndroidKeyguardLockService service) {
		this.service = service;
	}

	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Log.e("AndroidKeyguardLockService", "CALL_STATE_RINGING");
			AndroidKeyguardLockService.screenOnFlag = true;
			AndroidKeyguardLockService.screenOffFlag = true;
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.e("AndroidKeyguardLockService", "CALL_STATE_OFFHOOK");
			AndroidKeyguardLockService.screenOnFlag = true;
			AndroidKeyguardLockService.screenOffFlag = false;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Log.e("AndroidKeyguardLockService", "CALL_STATE_IDLE");
			AndroidKeyguardLockService.screenOnFlag = false;
			AndroidKeyguardLockService.screenOffFlag = false;
			// If ScreenOnReceiver set phoneCallFlag while the phone was ringing, the flag is reset
			// and launchFrActivity is called once after the call ends.
			if (AndroidKeyguardLockService.phoneCallFlag) {
				AndroidKeyguardLockService.phoneCallFlag = false;
				AndroidKeyguardLockService.launchFrActivity(service, this.service);
			}
			break;
		default:
			break;
		}
	}
}
