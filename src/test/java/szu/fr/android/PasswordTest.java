/*
 * Drives PwdActivity the way FrActivity opens it: the login button and menu item 3 each start it.
 * opened() builds it from the intent FrActivity started. The tests type into its fields and press
 * its buttons. Results are read from the latest toast, the saved password and the next activity
 * started.
 */
package szu.fr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Device.Installed {
	private FrActivity main;

	@Before
	public void launch() throws Exception {
		// JUnit runs the superclass's @Before first, so the app is installed and the ad service is
		// up before FrActivity is built.
		main = Robolectric.buildActivity(FrActivity.class).setup().get();
	}

	/** Opens PwdActivity with the intent FrActivity started. */
	private PwdActivity opened() {
		// Fails here if FrActivity started no activity or a different one.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PwdActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
	}

	private static void type(PwdActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void loginButtonOpensLoginThatTakesOnlyTheSavedPassword() {
		main.loginButton.performClick();
		PwdActivity login = opened();
		// The password is saved only after the screen opened, so the match is made when the button
		// is pressed.
		login.savePassword("1234");

		type(login, R.id.widget_login_pwd, "1234");
		login.findViewById(R.id.button_login_submit).performClick();
		assertEquals("登陆成功！欢迎您！", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
	}

	@Test
	public void changeChecksTheCurrentPasswordAndTheRepeat() {
		// Menu item 3 opens the screen for changing the password.
		shadowOf(main).clickMenuItem(3);
		PwdActivity change = opened();
		change.savePassword("1234");

		// The first submit has a wrong current password. The second has the right one but a repeat
		// that differs, and the saved password stays 1234.
		type(change, R.id.widget_old_pwd, "9999");
		change.findViewById(R.id.button_pwd_submit).performClick();
		assertEquals("当前密码错误，请重新输入...", ShadowToast.getTextOfLatestToast());

		type(change, R.id.widget_old_pwd, "1234");
		type(change, R.id.widget_new_pwd, "5678");
		type(change, R.id.widget_rpt_pwd, "5679");
		change.findViewById(R.id.button_pwd_submit).performClick();
		assertEquals("新密码设置有误，请重新输入...", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", change.getSavedPassword());

		// Once the new password and its repeat agree, 5678 is saved and FrActivity is started
		// again.
		type(change, R.id.widget_new_pwd, "5678");
		type(change, R.id.widget_rpt_pwd, "5678");
		change.findViewById(R.id.button_pwd_submit).performClick();
		assertEquals("新密码设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("5678", change.getSavedPassword());
		assertEquals(FrActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelAndBackReturnWithoutSaving() {
		shadowOf(main).clickMenuItem(3);
		PwdActivity change = opened();
		type(change, R.id.widget_new_pwd, "5678");
		type(change, R.id.widget_rpt_pwd, "5678");
		// Cancel returns to FrActivity even though both new fields hold a matching password.
		change.findViewById(R.id.button_pwd_cancel).performClick();
		assertEquals(FrActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

		// Built directly in PwdLaunchMode 1. Back returns to FrActivity, and no password was ever
		// saved on this install.
		PwdActivity again = Robolectric.buildActivity(PwdActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				PwdActivity.class).putExtra("PwdLaunchMode", 1)).setup().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(FrActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, again.getSavedPassword());
	}
}
