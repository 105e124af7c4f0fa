package szu.fr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Device.Installed {
	@Test
	public void launcherStartsPreviewLoginAndLockService() {
		FrActivity activity = Device.tapLauncherIcon(FrActivity.class);

		assertTrue(activity.findViewById(R.id.cameraSurfaceView) instanceof SurfaceView);
		assertEquals(View.VISIBLE, activity.loginButton.getVisibility());
		assertEquals(View.INVISIBLE, activity.captureButton.getVisibility());
		// The service start is read from the activity's own shadow, so launching FrActivity is
		// what starts the lock service.
		assertEquals(AndroidKeyguardLockService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// An app launch shows the ad view. The auto-launch lock screen in LockServiceTest must not
		// show one.
		assertTrue(LockServiceTest.contains(activity.getWindow().getDecorView(), com.nd.diandong.AdView.class));
	}

	private static PwdActivity login() {
		// Both modes set to 0 open the screen as a login from the app.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class).putExtra("PwdLaunchMode", 0)
				.putExtra("FrLaunchMode", 0);
		return Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
	}

	@Test
	public void emptyInputLogsInWithoutSavedPassword() {
		PwdActivity activity = login();
		// Nothing has been saved on this install, so submitting an empty field logs in and
		// finishes the screen.
		activity.findViewById(R.id.button_login_submit).performClick();
		assertEquals("登陆成功！欢迎您！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefusedAndCleared() {
		PwdActivity activity = login();
		// The password is saved after the screen opens, so it is checked at submit time. A wrong
		// entry leaves the screen open and empties the field.
		activity.savePassword("1234");
		EditText field = activity.findViewById(R.id.widget_login_pwd);
		field.setText("0000");
		activity.findViewById(R.id.button_login_submit).performClick();
		assertEquals("当前密码错误，请重新输入...", ShadowToast.getTextOfLatestToast());
		assertEquals("", field.getText().toString());
		assertTrue(!activity.isFinishing());
	}
}
