/*
 * Checks that AndroidKeyguardLockService answers screen, boot and call-state broadcasts by
 * starting FrActivity in auto-launch mode as a lock screen. It also checks that this lock screen
 * keeps the back key and shows no ad. Each broadcast or call-state change is followed by idling
 * the main looper so its receivers run. lockScreenStarted pops the next started activity and
 * checks where it goes.
 */
package szu.fr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nd.diandong.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void send(String action) {
		app.sendBroadcast(new Intent(action));
		// Receivers run on the main looper, so without this idle the start they cause would not be
		// seen yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void callState(int state) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lock screen started since the last call, or null; it must be FrActivity in auto-launch mode. */
	private Intent lockScreenStarted() {
		// The shadow hands each started intent out once, so each call sees only starts since the
		// previous call.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent != null) {
			assertEquals(FrActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("AutoLaunchMode", intent.getStringExtra("FrLaunchMode"));
		}
		return intent;
	}

	@Test
	public void screenOnBringsTheLockScreen() {
		// Creating the service first lets it register its receivers before the broadcast is sent.
		Robolectric.setupService(AndroidKeyguardLockService.class);
		send(Intent.ACTION_SCREEN_ON);
		assertTrue(lockScreenStarted() != null);
	}

	@Test
	public void noLockScreenDuringACallAndOnceAfterOneThatRang() {
		Robolectric.setupService(AndroidKeyguardLockService.class);
		// While the phone rings or is off hook, a screen-on starts no lock screen.
		callState(TelephonyManager.CALL_STATE_RINGING);
		send(Intent.ACTION_SCREEN_ON);
		assertNull(lockScreenStarted());
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		send(Intent.ACTION_SCREEN_ON);
		assertNull(lockScreenStarted());

		// Going idle after a call that rang starts the lock screen with no screen-on broadcast. A
		// later off-hook then idle, with no ringing, starts none.
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(lockScreenStarted() != null);
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(lockScreenStarted());
	}

	@Test
	public void screenOffReenablesTheKeyguard() {
		Robolectric.setupService(AndroidKeyguardLockService.class);
		// The test disables a keyguard lock of its own. After SCREEN_OFF the shadow must report it
		// enabled again.
		KeyguardManager.KeyguardLock lock = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
		lock.disableKeyguard();
		send(Intent.ACTION_SCREEN_OFF);
		assertTrue(shadowOf(lock).isEnabled());
	}

	@Test
	public void bootStartsTheServiceAndALockScreenThatKeepsKeysAndShowsNoAd() {
		// The service is not set up here, so its start must come from the boot broadcast alone.
		send(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(AndroidKeyguardLockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent intent = lockScreenStarted();

		FrActivity lockScreen = Robolectric.buildActivity(FrActivity.class, intent).setup().get();
		// Back must be consumed (true) and must not finish the lock screen.
		assertTrue(lockScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(!lockScreen.isFinishing());
		assertTrue(!contains(lockScreen.getWindow().getDecorView(), AdView.class));
	}

	/**
	 * Searches the view tree depth first, the root included, for any view of the type. LaunchTest
	 * uses it too.
	 */
	static boolean contains(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), type)) {
					return true;
				}
			}
		}
		return false;
	}
}
