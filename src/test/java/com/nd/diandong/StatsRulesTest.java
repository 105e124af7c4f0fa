/*
 * Starts the SDK's database and data handlers directly, without launching the app. It stores a
 * task allowing 3 views and one allowing 5, then saves five shows and a click for the first task
 * and one show for the second. Only three shows of the first task may be kept. The XML built from
 * the stored stats must report that finished task with its count and click and leave out the
 * running one. Stopping and restarting the handlers must leave them storing shows again.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.diandong.android.entity.Register;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.SZJModuleImpl_mainmodule;
import com.nd.diandong.mainmodule.android.databaseModule.DBAdapter;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DataHandlerInstance;
import com.nd.diandong.mainmodule.android.reportInfoModule.CountAdvStat;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsRulesTest {
	/**
	 * Saves a task row with only its tid and view count set; the view count is the number of shows
	 * the task allows.
	 */
	private static void storeTask(String tid, int viewCount) {
		TaskAdv task = new TaskAdv();
		task.setTid(tid);
		task.setViewCount(viewCount);
		new DBAdapter(RuntimeEnvironment.getApplication()).saveTaskAdv(task);
	}

	@Test
	public void showsStopAtTheViewCountAndOnlyFinishedTasksAreReportedWithTheirClicks() throws Exception {
		MainModuleInstance main = MainModuleInstance.getInstance();
		main.setContext(RuntimeEnvironment.getApplication());
		DBModuleInstance.getInstance().checkDatabase();
		DataHandlerInstance.getInstance().startAllHandler();
		storeTask("finished", 3);
		storeTask("running", 5);
		SZJModuleImpl_mainmodule module = new SZJModuleImpl_mainmodule();
		for (int show = 0; show < 5; show++) {
			module.saveShowNum(1000L * show, 1000L * show + 500, "finished", 8);
		}
		module.saveShowNum(1000L, 1500L, "running", 8);
		module.saveClickOP("finished", 8);
		// Five rows are expected: three shows of finished, cut at its view count of 3, one show of
		// running and one click.
		Sdk.runUntil("shows stored", () -> Sdk.count("select count(*) from statdata") == 5);
		// Five more host seconds let any late row appear before the cap is checked.
		Device.run(5000);
		assertEquals(3, Sdk.count("select count(*) from statdata where tid='finished' and click_count=0"));

		Register register = new Register();
		register.setDrivesId("D1");
		register.setSec("0123456789abcdef");
		main.setRegister(register);
		String xml = new CountAdvStat().statDataXml(DBModuleInstance.getInstance().loadStatData());
		assertTrue(xml, xml.contains("<item><tid>finished</tid><view><count>3</count><vitem>"));
		assertTrue(xml, xml.contains("<click><ccount>1</ccount><citem>"));
		// running has one show of its five, so it is not finished and must not appear in the
		// report.
		assertTrue(xml, !xml.contains("running"));

		// handlers started again after a stop go on storing
		DataHandlerInstance.getInstance().quitAllHandler();
		DataHandlerInstance.getInstance().startAllHandler();
		// A new tid whose view count of 10 leaves room for all three shows, so any shortfall comes
		// from the restart.
		storeTask("restarted", 10);
		for (int show = 0; show < 3; show++) {
			module.saveShowNum(1000L * show, 1000L * show + 500, "restarted", 8);
		}
		Sdk.runUntil("shows stored after the restart", () -> Sdk.count("select count(*) from statdata where tid='restarted'") == 3);
	}
}
