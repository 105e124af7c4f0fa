/*
 * Launches the app and waits for registration, then checks that all eight SDK tables exist. It
 * checks that the stored register row matches the main module's register in memory and that the
 * register request carried an androidid element. It then waits for a config request and stored app
 * info, and checks that the traffic monitor has counted requests.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.database.Cursor;

import com.nd.diandong.mainmodule.android.MainModuleInstance;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest extends Sdk.Case {
	@Test
	public void initAdCreatesTablesRegistersTheDeviceAndStartsItsParts() throws Exception {
		Sdk.launch();
		MainModuleInstance main = MainModuleInstance.getInstance();
		Sdk.runUntil("registered", main::isRegisterFlag);

		for (String table : new String[] { "register", "statdata", "taskadv", "xmlpath", "resourceadv", "sdkconfig", "appinfo", "sizeno" }) {
			// Each table name must appear exactly once in sqlite_master, so every table was
			// created by the start.
			assertEquals(table, 1, Sdk.count("select count(*) from sqlite_master where type='table' and name=?", table));
		}
		try (Cursor register = Sdk.database().rawQuery("select drives_id, sec from register", null)) {
			assertTrue(register.moveToFirst());
			// The drives id and sec stored in the database must equal those the main module holds,
			// so the row is the one just registered.
			assertEquals(main.getRegister().getDrivesId(), register.getString(0));
			assertEquals(main.getRegister().getSec(), register.getString(1));
		}
		assertTrue(service.bodies("register").get(0).contains("<androidid>"));
		// the periodic job's pass, the data handlers and the traffic monitor at work
		Sdk.runUntil("config asked for", () -> !service.bodies("config").isEmpty());
		Sdk.runUntil("app info stored", () -> Sdk.count("select count(*) from appinfo") > 0);
		// This fails if the monitor's text still holds that line with its count at 0, meaning no
		// upstream request was counted.
		assertTrue(!com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor.getInstance().toString().contains("上行数据请求次数:0\n"));
	}
}
