/*
 * Checks how an ad page's web client turns clicked link schemes into started activities, and that
 * each click is stored. click calls shouldOverrideUrlLoading directly, asserts that the client
 * claims the URL, and takes the next activity the host application started. The test then compares
 * the action, data, type, extras and category for each scheme. The final wait expects nine
 * statdata rows with click_count 1 under the page's tid, one for each click made.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClickTest extends Sdk.Case {
	private static Intent click(AdvWebView page, String url) {
		MyWebViewClient client = (MyWebViewClient) shadowOf(page).getWebViewClient();
		// A true result means the client handled the link itself rather than letting the page load
		// it.
		assertTrue(client.shouldOverrideUrlLoading(page, url));
		// Takes the started intent off the host's queue, so each click's intent is read once and
		// in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void linksRecordTheClickAndOpenTheirApp() throws Exception {
		Sdk.launch();
		Sdk.runUntil("an ad page loaded", () -> !Sdk.pages(Sdk.BANNER).isEmpty());
		AdvWebView page = Sdk.pages(Sdk.BANNER).get(0);
		String title = Sdk.TITLES.get(page.getTid());

		Intent dial = click(page, "tel:10086");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		Intent sms = click(page, "smsto:10086");
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").length() > 0);
		Intent mail = click(page, "mailto:sales@example.com");
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail subject must equal the title that the Sdk helper records for this page's tid.
		assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://maps.google.com/maps?q=22.5,113.9", click(page, "geo:22.5,113.9").getDataString());
		assertEquals("video/*", click(page, "pkg:http://www.example.com:80/a.mp4").getType());
		Intent video = click(page, "pkg:http://www.example.com/Promo.mp4");
		assertEquals("http://www.example.com/Promo.mp4", video.getDataString());
		assertEquals("video/*", video.getType());
		Intent download = click(page, "pkg:http://www.example.com:80/a.apk");
		assertEquals("http://www.example.com:80/a.apk", download.getDataString());
		assertTrue(download.hasCategory(Intent.CATEGORY_BROWSABLE));
		Intent online = click(page, "video:http://www.example.com:80/Clip.3gp");
		assertEquals("http://www.example.com:80/Clip.3gp", online.getDataString());
		assertEquals("video/*", online.getType());
		Intent browser = click(page, "http://www.example.com/sale");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/sale", browser.getDataString());

		Sdk.runUntil("nine clicks stored", () -> Sdk.count("select count(*) from statdata where click_count=1 and tid=?",
				page.getTid()) == 9);
	}
}
