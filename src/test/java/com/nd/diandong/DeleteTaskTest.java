/*
 * Checks that task deletions reach both memory and the database. A tid listed as deleted in the
 * next ad response leaves the main module's task list. After 3000 ms of host time it is also gone
 * from taskadv and resourceadv. A direct WatcherAdv.deleteAdTask call made while the task list is
 * null still removes the stored row.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.advModule.WatcherAdv;
import com.nd.diandong.mainmodule.android.requestAdvModule.RequestModuleInstance;

import host.Device;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteTaskTest extends Sdk.Case {
	private static boolean inMemory(String tid) {
		// A null list counts as not in memory.
		List<TaskAdv> tasks = MainModuleInstance.getInstance().getTaskAdvList();
		return tasks != null && tasks.stream().anyMatch(task -> tid.equals(task.getTid()));
	}

	@Test
	public void deleteInAnAdResponseRemovesThoseTasks() throws Exception {
		Sdk.launch();
		Sdk.runUntil("three tasks loaded", () -> MainModuleInstance.getInstance().getTaskAdvList() != null
				&& MainModuleInstance.getInstance().getTaskAdvList().size() == 3);
		service.deleteTids.add("9001");
		// Requests ads right away so the service can answer with the delete list.
		RequestModuleInstance.getInstance().startRequestAdv();

		Sdk.runUntil("task 9001 dropped from memory", () -> !inMemory("9001"));
		// The test waits for memory to change first, then lets 3000 ms of host time pass before
		// checking the tables.
		Device.run(3000);
		assertEquals(0, Sdk.count("select count(*) from taskadv where tid='9001'"));
		assertEquals(0, Sdk.count("select count(*) from resourceadv where tid='9001'"));

		// a delete that comes while no task is in memory still removes the stored ones
		MainModuleInstance.getInstance().setTaskAdvList(null);
		WatcherAdv.deleteAdTask(new String[] { "9002" });
		Device.run(3000);
		assertEquals(0, Sdk.count("select count(*) from taskadv where tid='9002'"));
	}
}
