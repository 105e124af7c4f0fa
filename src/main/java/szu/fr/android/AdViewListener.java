/*
 * Receives ad load results for an ad view and only logs each outcome with the view's id; neither
 * callback uses the held activity.
 */
package szu.fr.android;

import android.util.Log;

import com.nd.diandong.AdListener;
import com.nd.diandong.AdView;

final class AdViewListener implements AdListener{
	
	final FrActivity activity;
	
	AdViewListener(FrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void receiveFailed(AdView adView) {
		Log.d("debug", "receiveFailed>>Id=:"+adView.getId());
	}

	@Override
	public void receiveSucceed(AdView adView){
		Log.d("debug", "receiveSucceed>>Id=:"+adView.getId());
	}
	
	

}
