/*
 * Logs the outcome of each ad load for a PwdActivity, writing the ad view's id under the debug tag
 * on success and on failure; it changes no state.
 */
package szu.fr.android;

import android.util.Log;

import com.nd.diandong.AdListener;
import com.nd.diandong.AdView;

final class AdLoadListener implements AdListener {
	final PwdActivity activity;

	AdLoadListener(PwdActivity pwdActivity) {
		this.activity = pwdActivity;
	}

	@Override
	public final void receiveFailed(final AdView adView) {
		Log.d("debug","receiveFailed>>Id=:" + adView.getId());
	}

	@Override
	public final void receiveSucceed(final AdView adView) {
		Log.d("debug","receiveSucceed>>Id=:" + adView.getId());
	}
}
