/*
 * Drives the public platform calls against a banner that has shown an ad. close and open, for one
 * view or for all views, switch it between INVISIBLE and VISIBLE. destoryAd then sets the
 * service's destroy flag and stores the running show as one more statdata row for its tid. After
 * that, the listener gets no further callbacks over 300000 ms of host time.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewControlTest extends Sdk.Case {
	@Test
	public void bannersOpenAndCloseAndDestroyStoresTheShowAndStopsTheBannerAsking() throws Exception {
		Sdk.launch();
		Sdk.Recorder recorder = Sdk.Recorder.listening();
		// A nonzero getAdtime_in is taken as the sign that an ad is on screen.
		Sdk.runUntil("an ad shown", () -> Sdk.banner(Sdk.BANNER) != null && Sdk.banner(Sdk.BANNER).getAdtime_in() != 0);
		AdView banner = Sdk.banner(Sdk.BANNER);

		DianDongPlatform.closeAdView(Sdk.BANNER);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		DianDongPlatform.openAdView(Sdk.BANNER);
		assertEquals(View.VISIBLE, banner.getVisibility());
		DianDongPlatform.closeAllAdView();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		DianDongPlatform.openAllAdView();
		assertEquals(View.VISIBLE, banner.getVisibility());

		String tid = banner.getTid();
		// shows counts the stored shows before destroy, so the later wait passes only once a new
		// one is added.
		int shows = Sdk.count("select count(*) from statdata where tid=? and show_count=1", tid);
		DianDongPlatform.destoryAd();
		assertTrue(SZJServiceInstance.getInstance().isDestoryFlag());
		Sdk.runUntil("the show stored", () -> Sdk.count("select count(*) from statdata where tid=? and show_count=1", tid) > shows);
		int answers = recorder.calls.size();
		host.Device.run(300000);
		assertEquals(answers, recorder.calls.size());
	}
}
