/*
 * Checks that the banner shows at least two different ads in turn, and that stored shows name the
 * page that was actually visible. Visible tids are gathered in first-seen order by the
 * LinkedHashSet, so its first element is the first page seen. The earliest statdata row by
 * shwo_time must carry that tid.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRotationTest extends Sdk.Case {
	@Test
	public void bannerFlipsBetweenAdsAndRecordsEachShowUnderThePageShown() throws Exception {
		Sdk.launch();
		Set<String> shown = new LinkedHashSet<>();
		Sdk.runUntil("two ads shown in turn", () -> {
			for (AdvWebView page : Sdk.pages(Sdk.BANNER)) {
				if (page.getVisibility() == View.VISIBLE) {
					shown.add(page.getTid());
				}
			}
			return shown.size() >= 2;
		});
		Sdk.runUntil("a show stored with its start and end",
				() -> Sdk.count("select count(*) from statdata where show_count=1 and show_endtime>shwo_time and shwo_time>0") > 0);
		try (Cursor first = Sdk.database().rawQuery("select tid from statdata order by shwo_time", null)) {
			assertTrue(first.moveToFirst());
			assertEquals("the first show is stored under the first page shown", shown.iterator().next(), first.getString(0));
		}
	}
}
