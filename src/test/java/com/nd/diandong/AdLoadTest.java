/*
 * Walks the first ad load end to end against the fake service. The first ads request carries an
 * acquire element. The three returned ads are unpacked into folders under the app's res directory,
 * each holding index.html and msg.xml, and stored as three tasks and three resources. A banner
 * page then loads one folder's index.html with its title and content. The test also checks the
 * listener callbacks, and that ad requests stop while the task table holds a hundred extra rows
 * and resume once they are deleted.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;

import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTest extends Sdk.Case {
	@Test
	public void firstAskRequestsAdsAndALaterAskShowsOne() throws Exception {
		Sdk.launch();
		Sdk.Recorder recorder = Sdk.Recorder.listening();
		Sdk.runUntil("an ad page loaded", () -> !Sdk.pages(Sdk.BANNER).isEmpty());

		// Size number 2101 is expected to map to itself in the main module's size map.
		assertEquals(2101, MainModuleInstance.getInstance().getSizeNoMap().get(2101));
		assertTrue(service.bodies("ads").get(0).contains("<acquire/>"));
		assertTrue(new File("/data/data/szu.fr.android/xml").isDirectory());
		File[] folders = new File("/data/data/szu.fr.android/res").listFiles(File::isDirectory);
		assertEquals(3, folders.length);
		for (File folder : folders) {
			assertTrue(new File(folder, "index.html").exists() && new File(folder, "msg.xml").exists());
		}
		assertEquals(3, Sdk.count("select count(*) from taskadv"));
		assertEquals(3, Sdk.count("select count(*) from resourceadv"));

		AdvWebView page = Sdk.pages(Sdk.BANNER).get(0);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith("file:///data/data/szu.fr.android/res/") && url.endsWith("/index.html"));
		MyWebViewClient client = (MyWebViewClient) shadowOf(page).getWebViewClient();
		assertEquals(Sdk.TITLES.get(client.getTid()), client.getResTitle());
		assertTrue(client.getResContent().length() > 0);

		// The first callback is a failure, and the first two failures are 5000 ms apart by the
		// host clock.
		assertEquals("failed", recorder.calls.get(0));
		assertEquals(5000L, recorder.failedAt.get(1) - recorder.failedAt.get(0));
		Sdk.runUntil("a second ad", () -> recorder.calls.contains("succeed"));

		// no ads asked for while a hundred tasks are stored, asked for again once they drop
		SQLiteDatabase db = Sdk.database();
		for (int i = 0; i < 100; i++) {
			db.execSQL("insert into taskadv(tid) values(?)", new Object[] { "stored" + i });
		}
		// asked records how many ads bodies the service has received so far. An equal count after
		// 250000 ms of host time means no request arrived meanwhile.
		int asked = service.bodies("ads").size();
		host.Device.run(250000);
		assertEquals(asked, service.bodies("ads").size());
		db.execSQL("delete from taskadv where tid like 'stored%'");
		Sdk.runUntil("ads asked for again", () -> service.bodies("ads").size() > asked);
	}
}
