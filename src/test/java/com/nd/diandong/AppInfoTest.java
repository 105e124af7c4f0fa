/*
 * Seeds a registered device and two stored appinfo rows, launches, and checks the first upload
 * pass. The stored rows are sent and then deleted, an event of type 5 is sent, and new events of
 * types 4, 6 and 7 are stored. Exactly one row of type 2 or 3 is stored, and the count of the type
 * 2 row rises to at least 2 over time.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.nd.diandong.mainmodule.android.databaseModule.DBInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest extends Sdk.Case {
	@Test
	public void firstPassOfARegisteredLaunchUploadsStoredAppInfoAndStoresTheNewEvents() throws Exception {
		String[] device = service.registerDevice();
		SQLiteDatabase db = Sdk.database();
		db.execSQL(DBInfo.REGISTER_TABLE);
		db.execSQL(DBInfo.APPINFO);
		// Gives the device a stored did and sec that the fake service itself issued.
		db.execSQL("insert into register(drives_id, sec, register_time) values(?, ?, 1)", new Object[] { device[0], device[1] });
		db.execSQL("insert into appinfo(eventtype, stime, lasttime, count) values(4, 1700000000000, 1700000060000, 120)");
		db.execSQL("insert into appinfo(eventtype, stime, lasttime, count) values(7, 1700000000000, 1700000060000, 1)");

		// a device has a screen brightness setting; the host has none until one is put
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		Sdk.launch();
		Sdk.runUntil("stored app info received", () -> service.bodies("appinfo").stream()
				.anyMatch(lines -> lines.contains("\\f4\\f1700000000\\f120") && lines.contains("\\f7\\f1700000000\\f1")));
		Sdk.runUntil("uploaded rows deleted", () -> Sdk.count("select count(*) from appinfo where stime=1700000000000") == 0);
		Sdk.runUntil("the open sent", () -> service.bodies("appinfo").stream().anyMatch(lines -> lines.contains("\\f5\\f")));
		for (int type : new int[] { 4, 6, 7 }) {
			// Copied into an effectively final local so the lambda can capture it.
			int eventType = type;
			Sdk.runUntil("event " + type + " stored",
					() -> Sdk.count("select count(*) from appinfo where eventtype=?", String.valueOf(eventType)) > 0);
		}
		assertEquals(1, Sdk.count("select count(*) from appinfo where eventtype in (2, 3)"));
		Sdk.runUntil("the network's use counted on", () -> Sdk.count("select count from appinfo where eventtype=2") >= 2);
	}
}
