/*
 * Denies READ_PHONE_STATE to the application, starts the SDK through the app's launcher activity,
 * and waits for an alert dialog. The dialog's title must be the fixed text. Its message must name
 * the denied permission and must leave out INTERNET, which is not denied, so only the missing
 * permissions are listed.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Its own class: the SDK keeps its state in statics, so each SDK start runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest extends Sdk.Case {
	@Test
	public void aMissingPermissionIsListedInADialog() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_PHONE_STATE");
		Sdk.launch();
		// The dialog appears on a later pass of the app's loop, not during launch itself, so the
		// test waits for it.
		Sdk.runUntil("dialog shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有配置以下权限,应用将关闭", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("android.permission.READ_PHONE_STATE"));
		assertTrue(!shadowOf(dialog).getMessage().toString().contains("android.permission.INTERNET"));
	}
}
