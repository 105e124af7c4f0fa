/*
 * Launches the app and waits for an ad page, then has the service refuse while one of the three
 * ads reaches three shows. With reports failing for a host minute, that task must stay at three
 * shows and keep its task row. Once the service accepts again, the first report body must carry
 * the task's tid and a count of 3. The task's show rows and its task row must then both be
 * deleted.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends Sdk.Case {
	/**
	 * A show is a statdata row for the tid with a click_count of 0, so this counts the task's
	 * shows.
	 */
	private static int shows(String tid) {
		return Sdk.count("select count(*) from statdata where tid=? and click_count=0", tid);
	}

	@Test
	public void statsOfFinishedTasksAreReportedThenDeletedButKeptWhileTheServiceIsDown() throws Exception {
		Sdk.launch();
		Sdk.runUntil("an ad page loaded", () -> !Sdk.pages(Sdk.BANNER).isEmpty());
		service.refusing = true;
		Sdk.runUntil("a task shown its three times", () -> shows("9001") >= 3 || shows("9002") >= 3 || shows("9003") >= 3);
		// Which task reaches three shows first is not fixed, so the test follows whichever did.
		String tid = shows("9001") >= 3 ? "9001" : shows("9002") >= 3 ? "9002" : "9003";
		host.Device.run(60000);
		// After a minute more the count is still three, so shows stop at three and the failed
		// report kept them.
		assertEquals(3, shows(tid));
		assertEquals(1, Sdk.count("select count(*) from taskadv where tid=?", tid));

		service.refusing = false;
		Sdk.runUntil("report received", () -> service.bodies("report").size() > 0);
		String report = service.bodies("report").get(0);
		assertTrue(report, report.contains("<tid>" + tid + "</tid>") && report.contains("<count>3</count>"));
		Sdk.runUntil("reported stats and task deleted",
				() -> shows(tid) == 0 && Sdk.count("select count(*) from taskadv where tid=?", tid) == 0);
	}
}
