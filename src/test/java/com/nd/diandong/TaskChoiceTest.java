/*
 * Exercises the embedded ad module's task choice against a main module prepared by hand, without
 * launching the app. The module helper maps size number 2101 to 320 by 50, and the task helper
 * gives each task one resource of its own size in a shared map. The first test checks the priority
 * choice and how the switch ad rate picks between the task list and the self ad list. The second
 * test schedules a task with a daily window and checks that it joins the timed list when the
 * window opens, is chosen with its resource path, and leaves when the window closes.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.advModule.AdvScheduleHandler;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.embeded.advModule.EmbededAdvModuleInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskChoiceTest {
	/**
	 * One resource list per tid, filled by task and handed to the main module as its resource map.
	 */
	private final ConcurrentHashMap<String, List<ResourceAdv>> resources = new ConcurrentHashMap<>();

	/**
	 * Every task gets a view count of 100, so no test choice is cut by a view limit.
	 */
	private TaskAdv task(String tid, int showType, int priority, int width, int height) {
		TaskAdv task = new TaskAdv();
		task.setTid(tid);
		task.setShowType(showType);
		task.setPriValue(priority);
		task.setViewCount(100);
		ResourceAdv resource = new ResourceAdv();
		resource.setTaskId(tid);
		resource.setWidth(width);
		resource.setHeight(height);
		resource.setImagePath("/data/data/szu.fr.android/res/" + tid);
		resources.put(tid, new ArrayList<>(List.of(resource)));
		return task;
	}

	/**
	 * The timed task list is cleared so tasks from earlier setups take no part in the choice.
	 */
	private static MainModuleInstance module() {
		MainModuleInstance main = MainModuleInstance.getInstance();
		main.setContext(RuntimeEnvironment.getApplication());
		DBModuleInstance.getInstance().checkDatabase();
		HashMap<Integer, String> sizes = new HashMap<>();
		sizes.put(2101, "320,50");
		main.setSizeNoHashMap(sizes);
		main.setTaskAdvTimer(null);
		return main;
	}

	@Test
	public void highestPriorityOfTheShowTypeAndSizeWinsAndTheSwitchRateBringsTheSwitchAd() {
		MainModuleInstance main = module();
		TaskAdv fitting = task("fitting", 8, 5, 320, 50);
		TaskAdv tooBig = task("tooBig", 8, 9, 468, 60);
		TaskAdv otherType = task("otherType", 2, 9, 320, 50);
		TaskAdv lower = task("lower", 8, 3, 320, 50);
		TaskAdv switchAd = task("switchAd", 8, 1, 320, 50);
		main.setResourceMap(resources);
		EmbededAdvModuleInstance choice = EmbededAdvModuleInstance.getInstance();

		// tooBig has priority 9 but its 468 by 60 does not fit 2101's 320 by 50, and otherType has
		// priority 9 but show type 2, so fitting at 5 beats lower at 3.
		assertEquals("fitting", choice.getTaskAdvByList(List.of(tooBig, otherType, lower, fitting), 8, 2101).getTid());

		main.setTaskAdvList(new ArrayList<>(List.of(fitting)));
		main.setSelfAdvList(new ArrayList<>(List.of(switchAd)));
		main.setSdkConfigSwitchAdRate(0);
		// With a switch rate of 0 the task list's ad is expected, not the switch ad.
		assertEquals("fitting", choice.getTaskByApp(8, 2101).get("tid"));
		SdkConfig config = new SdkConfig();
		config.setSwitchadrate(100);
		DBModuleInstance.getInstance().saveSdkConfig(config);
		// A rate of -1 makes the next choice read the rate from the saved config, 100, bringing
		// the switch ad; the module then keeps 100, as the last assertion checks.
		main.setSdkConfigSwitchAdRate(-1);
		assertEquals("switchAd", choice.getTaskByApp(8, 2101).get("tid"));
		assertEquals(100, main.getSdkConfigSwitchAdRate());
	}

	@Test
	public void aTimedTaskJoinsAtItsStartIsChosenWithItsResourceAndLeavesAtItsEnd() throws Exception {
		MainModuleInstance main = module();
		main.setTaskAdvList(null);
		main.setSelfAdvList(null);
		main.setThirdAdvList(null);
		main.setTaskAdvTimer(new ArrayList<>());
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		// Milliseconds from local midnight to now; at 10:00 it would be 36,000,000.
		long sinceDayStart = System.currentTimeMillis() - day.getTimeInMillis();
		TaskAdv timed = task("timed", 8, 1, 320, 50);
		// The period runs from a second before midnight to two days after, so today lies inside
		// it, while the daily window opens 3 seconds from now and closes 3 seconds later.
		timed.setPstime(day.getTimeInMillis() - 1000);
		timed.setPetime(day.getTimeInMillis() + 2 * 86400000L);
		timed.setStime(sinceDayStart + 3000);
		timed.setEtime(sinceDayStart + 6000);
		main.setResourceMap(resources);

		new AdvScheduleHandler().startTask(timed);
		host.Device.run(1000);
		// One second in, the window has not opened, so the timed list is still empty.
		assertTrue(main.getTaskAdvTimer().isEmpty());
		Sdk.runUntil("the timed task started", () -> !main.getTaskAdvTimer().isEmpty());
		HashMap answer = EmbededAdvModuleInstance.getInstance().getTaskByApp(8, 2101);
		assertEquals("timed", answer.get("tid"));
		// The answer carries the image path of the task's resource under resPath.
		assertEquals("/data/data/szu.fr.android/res/timed", answer.get("resPath"));
		Sdk.runUntil("the timed task ended", () -> main.getTaskAdvTimer().isEmpty());
	}
}
