package com.nd.diandong;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRotationTest extends Sdk.Case {
	@Test
	public void bannerFlipsBetweenAdsAndRecordsEachShow() throws Exception {
		Sdk.launch();
		Set<String> shown = new HashSet<>();
		Sdk.runUntil("two ads shown in turn", () -> {
			for (AdvWebView page : Sdk.pages(Sdk.BANNER)) {
				if (page.getVisibility() == View.VISIBLE) {
					shown.add(page.getTid());
				}
			}
			return shown.size() >= 2;
		});
		Sdk.runUntil("a show stored with its start and end",
				() -> Sdk.count("select count(*) from statdata where show_count=1 and show_endtime>shwo_time and shwo_time>0") > 0
						|| service.bodies("report").size() > 0);
	}
}
