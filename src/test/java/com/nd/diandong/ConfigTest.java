package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends Sdk.Case {
	@Test
	public void configOfTheServiceIsStoredWithItsSizeList() throws Exception {
		service.switchRate = 55;
		Sdk.launch();
		Sdk.runUntil("config stored", () -> Sdk.count("select count(*) from sdkconfig") > 0);

		try (Cursor config = Sdk.database().rawQuery("select switchadrate, sdkfeature, enteradinterval, fileId from sdkconfig", null)) {
			config.moveToFirst();
			assertEquals(55, config.getInt(0));
			assertEquals(1, config.getInt(1));
			assertEquals(10, config.getInt(2));
			assertEquals(1, config.getInt(3));
		}
		Sdk.runUntil("size list stored", () -> Sdk.count("select count(*) from sizeno") == 2);
		assertEquals(1, Sdk.count("select count(*) from sizeno where sizeno=8102 and width=468 and height=60"));
	}
}
