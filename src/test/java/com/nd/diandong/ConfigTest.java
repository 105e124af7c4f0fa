/*
 * Checks the config path. After launch, the service's configuration is stored in sdkconfig with
 * its switch rate and other fields, and its two size mappings are stored in sizeno. The bootable
 * module then hands the same values back as a map keyed by column name. A second test calls the
 * private static parseConfigXml through reflection and checks that each configuration element
 * keeps only the mappings nested inside it.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.nd.diandong.android.ModuleInterface;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.mainmodule.android.getConfig.GetConfigInstance;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends Sdk.Case {
	@Test
	public void configOfTheServiceIsStoredWithItsSizeList() throws Exception {
		// Set on the fake service before launch, so the stored switchadrate can be traced to this
		// reply.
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

		// Looks up the module by its name in the service's module map and reads the config through
		// the module interface.
		HashMap read = ((ModuleInterface) SZJServiceInstance.getInstance().getModulesMap().get("bootableModule")).getSdkconfig();
		assertEquals(Integer.valueOf(55), read.get("switchadrate"));
		assertEquals(Integer.valueOf(10), read.get("enteradinterval"));
		assertEquals("default", read.get("name"));
	}

	@Test
	public void eachConfigurationKeepsItsOwnSizeMappings() {
		String xml = "<response><configuration><id>1</id><mapping><sizeno>2101</sizeno><width>320</width><height>50</height></mapping>"
				+ "</configuration><configuration><id>2</id><mapping><sizeno>8102</sizeno><width>468</width><height>60</height></mapping>"
				+ "</configuration></response>";
		// ClassParameter gives the declared parameter type, so reflection finds
		// parseConfigXml(InputStream) even though the argument is a ByteArrayInputStream.
		List<SdkConfig> configs = ReflectionHelpers.callStaticMethod(GetConfigInstance.class, "parseConfigXml",
				ClassParameter.from(InputStream.class, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		assertEquals(2, configs.size());
		// Expects one mapping each, 2101 under id 1 and 8102 under id 2, rather than both mappings
		// gathered under one configuration.
		assertEquals(1, configs.get(0).getSizeNOList().size());
		assertEquals(1, configs.get(1).getSizeNOList().size());
	}
}
