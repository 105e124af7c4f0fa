/*
 * Runs recognition end to end. Faces registers users through the menu dialog and capture button,
 * then synthetic frames are fed through the camera preview callback. A test passes once a toast
 * with the expected start appears, in app launch or auto-launch mode.
 */
package szu.fr.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest extends Device.Installed {

	private static FrActivity launch(String mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrActivity.class);
		if (mode != null) {
			intent.putExtra("FrLaunchMode", mode);
		}
		FrActivity activity = Robolectric.buildActivity(FrActivity.class, intent).setup().get();
		// Idling runs the work posted during start-up before any frame is shown.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Shows frames of the face until a toast starting with the text appears (the loop passes every few seconds). */
	private static boolean recognised(FrActivity activity, int kind, String text) throws InterruptedException {
		// Toasts already shown, such as those from registration, are counted so that only later
		// ones are matched.
		int seen = Faces.toasts().size();
		for (int i = 0; i < 100; i++) {
			// The shift cycles through 0, 1 and 2 so the frames vary a little. Each round sleeps
			// 100 ms of real time for the recognition thread, so 100 rounds give it at least 10
			// seconds.
			Faces.show(activity, Faces.frame(kind, i % 3));
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			java.util.List<String> toasts = Faces.toasts();
			for (String toast : toasts.subList(seen, toasts.size())) {
				if (toast.startsWith(text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void eachRegisteredFaceIsWelcomedAndAStrangerFails() throws Exception {
		FrActivity activity = launch(null);
		Faces.register(activity, "amy", 0);
		Faces.register(activity, "bob", 1);

		assertTrue(recognised(activity, 0, "amy, 欢迎您..."));
		assertTrue(recognised(activity, 1, "bob, 欢迎您..."));
		// Kind 2 was never registered, so its frames must end in the failure toast.
		assertTrue(recognised(activity, 2, "识别失败"));
	}

	@Test
	public void noStoredFaceAsksToRegister() throws Exception {
		assertTrue(recognised(launch(null), 0, "未注册，请注册个人信息..."));
	}

	@Test
	public void matchInAutoLaunchModeFinishesTheLockScreen() throws Exception {
		// The face is registered from an app launch; a second launch in auto-launch mode must
		// welcome it and finish.
		Faces.register(launch(null), "amy", 0);
		FrActivity lockScreen = launch("AutoLaunchMode");

		assertTrue(recognised(lockScreen, 0, "amy, 欢迎您！"));
		assertTrue(lockScreen.isFinishing());
	}

	@Test
	public void aLockScreenPausedAndResumedKeepsOneRecognitionThread() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrActivity.class).putExtra("FrLaunchMode", "AutoLaunchMode");
		ActivityController<FrActivity> lockScreen = Robolectric.buildActivity(FrActivity.class, intent).setup();
		// The thread from the first start is read before pause and resume, and it must end within
		// 5 seconds after them.
		Thread first = ReflectionHelpers.getStaticField(FrActivity.class, "faceRecogThread");
		lockScreen.pause().resume();
		first.join(5000);
		assertTrue(!first.isAlive());
	}
}
