/*
 * Runs an AdView's timed actions: message 1 shows the next ad and re-posts itself while flipping
 * is on; message 2 requests an ad by the view's ID.
 */
package com.nd.diandong;

import android.os.Handler;
import android.os.Message;

final class AdViewHandler extends Handler {

	private AdView adView;

	AdViewHandler(AdView adView) {
		super();
		this.adView = adView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Once flipping is cleared, no message is re-posted and the loop stops.
			if (adView.flipping) {
				adView.showNext();
				this.sendMessageDelayed(this.obtainMessage(1),
						adView.flipInterval);
				// 记录轮询上一条广告的开始时间
				adView.adtimeIn = System.currentTimeMillis();
			}
			break;
		case 2:
			AdView.adManager.requestAdvById(adView
					.getId());
			break;
		default:
			break;
		}
	}

}
