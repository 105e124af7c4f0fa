/*
 * Makes the service refuse requests, then checks that a refused registration leaves the register
 * flag unset, stores no register row, and is tried again until accepted. The ad request after
 * registration is checked the same way. While refused it must store no task or xml path rows, and
 * once the service accepts again a later pass must store three ads.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.registerModule.RegisterModuleInstance;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefusalTest extends Sdk.Case {
	@Test
	public void refusedRegistrationAndAdRequestStoreNothingAndAreTriedAgain() throws Exception {
		MainModuleInstance main = MainModuleInstance.getInstance();
		service.refusing = true;
		Sdk.launch();
		Sdk.runUntil("registration refused", () -> service.refused > 0);
		RegisterModuleInstance.getInstance().startRegisterThread();
		// Asking for the register thread while one is already running must still leave exactly one
		// thread named RegisterThread.
		assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> "RegisterThread".equals(t.getName())).count());
		// Five more host seconds give any late write time to appear before the flag and table are
		// checked.
		Device.run(5000);
		assertTrue(!main.isRegisterFlag());
		assertEquals(0, Sdk.count("select count(*) from register"));

		service.refusing = false;
		Sdk.runUntil("registered on a later try", main::isRegisterFlag);
		service.refusing = true;
		// The refusal count so far, so the next wait is satisfied only by a new refusal.
		int refused = service.refused;
		Sdk.runUntil("ad request refused", () -> service.refused > refused);
		Device.run(5000);
		assertEquals(0, Sdk.count("select count(*) from taskadv"));
		assertEquals(0, Sdk.count("select count(*) from xmlpath"));

		service.refusing = false;
		Sdk.runUntil("ads stored on a later pass", () -> Sdk.count("select count(*) from taskadv") == 3);
	}
}
