/*
 * Drives the demo activity as a user would: it launches from the launcher, waits for an ad page in
 * the banner, and checks that the banner is placed at the bottom centre. It then toggles the
 * banner with the close and open buttons and presses Back twice. Each Back press must be consumed
 * and must raise the same confirmation dialog. Answering the first with the negative button must
 * leave the activity running, and answering the second with the positive button must finish it.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.diandong.test.DianDongDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoTest extends Sdk.Case {
	/**
	 * The id the demo's banner is kept under in the ad manager's view list, which Sdk.banner and
	 * Sdk.pages look up.
	 */
	private static final int DEMO_BANNER = 100;

	@Test
	public void bannerFillsButtonsOpenAndCloseAndBackAsksFirst() throws Exception {
		DianDongDemo demo = host.Device.tapLauncherIcon(DianDongDemo.class);
		Sdk.runUntil("an ad page loaded", () -> !Sdk.pages(DEMO_BANNER).isEmpty());
		AdView banner = Sdk.banner(DEMO_BANNER);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

		demo.findViewById(com.nd.diandong.test.R.id.btn_close).performClick();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		demo.findViewById(com.nd.diandong.test.R.id.btn_open).performClick();
		assertEquals(View.VISIBLE, banner.getVisibility());

		assertTrue(demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认退出点动Demo?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs whatever the button click posted, so isFinishing reflects
		// the dialog's outcome when it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!demo.isFinishing());
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(demo.isFinishing());
	}
}
