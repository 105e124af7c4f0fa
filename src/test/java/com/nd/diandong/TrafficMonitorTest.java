/*
 * Captures standard output while NetTrafficMointor.main runs and checks the exact duration text it
 * prints. It also checks that DateUtils.getDistanceDays counts two whole days between two dates
 * that span New York's spring clock change, where one day lasts only 23 hours.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.utils.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {
	@Test
	public void mainPrintsATimeDistance() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured as UTF-8 and decoded the same way below, so the non-ASCII text
		// compares intact.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			NetTrafficMointor.main(new String[0]);
		} finally {
			// Restored in finally so later tests print to the real stream even if main throws.
			System.setOut(out);
		}
		assertEquals("0天0小时1分2秒", printed.toString("UTF-8").trim());
	}

	@Test
	public void daysBetweenDatesCountAcrossADaylightSavingChange() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched to New York because the count works in the default zone,
		// where these dates cross the clock change.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(2, DateUtils.getDistanceDays("2024-03-09", "2024-03-11"));
		} finally {
			// Restored in finally so the zone change does not leak into other tests.
			TimeZone.setDefault(zone);
		}
	}
}
