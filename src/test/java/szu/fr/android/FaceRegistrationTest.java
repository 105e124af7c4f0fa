package szu.fr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import host.Device;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceRegistrationTest extends Device.Installed {
	private FrActivity activity;

	@Before
	public void launch() throws Exception {
		activity = Device.tapLauncherIcon(FrActivity.class);
		// Idling the main looper runs what the launch posted, so each test starts from a settled
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void capturedFaceIsSavedUnderTheName() {
		Faces.register(activity, "amy", 0);

		assertEquals("amy:抓取脸部图片成功，保存中...", ShadowToast.getTextOfLatestToast());
		File image = new File(activity.getDir("imagelib", Context.MODE_PRIVATE), "amy.jpg");
		Bitmap saved = BitmapFactory.decodeFile(image.getPath());
		assertEquals(64, saved.getWidth());
		assertEquals(64, saved.getHeight());
		assertEquals("amy", activity.getSharedPreferences("register_user_info", Context.MODE_PRIVATE)
				.getString("host_user_id0", null));
	}

	@Test
	public void registeredNameIsListedUnderUserManagement() {
		Faces.register(activity, "amy", 0);
		RoboMenu menu = new RoboMenu(activity);
		activity.onPrepareOptionsMenu(menu);

		// Menu item 2 holds the user submenu, whose item 11 is the first registered user.
		assertEquals("amy", menu.findItem(2).getSubMenu().findItem(11).getTitle().toString());
	}

	@Test
	public void emptyTakenAndNinthNamesAreRefused() {
		Faces.startRegistration(activity, "");
		assertEquals("输入信息为空，请重新输入！", ShadowToast.getTextOfLatestToast());

		Faces.register(activity, "amy", 0);
		Faces.startRegistration(activity, "amy");
		assertEquals("该用户名已经存在，请重新输入！", ShadowToast.getTextOfLatestToast());

		// amy plus user1 to user7 makes eight registered names, so the ninth is refused.
		for (int i = 1; i < 8; i++) {
			Faces.register(activity, "user" + i, 0);
		}
		Faces.startRegistration(activity, "ninth");
		assertEquals("对不起！注册用户数量超出上限！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void captureWithoutAFaceFails() {
		Faces.startRegistration(activity, "amy");
		Faces.show(activity, Faces.frame(-1, 0));
		activity.captureButton.performClick();

		assertEquals("抓取脸部图片失败，请重试...", ShadowToast.getTextOfLatestToast());
		assertTrue(!new File(activity.getDir("imagelib", Context.MODE_PRIVATE), "amy.jpg").exists());
		// The capture button stays visible after the failed capture.
		assertEquals(android.view.View.VISIBLE, activity.captureButton.getVisibility());
	}

	@Test
	public void deletingAUserRemovesNameAndImageAndCancelKeepsThem() {
		Faces.register(activity, "amy", 0);
		Faces.register(activity, "bob", 1);
		File imageLib = activity.getDir("imagelib", Context.MODE_PRIVATE);

		// Items 11 and 12 are the first and second registered users, amy and bob.
		shadowOf(activity).clickMenuItem(11);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认删除该用户？", shadowOf(dialog).getTitle().toString());
		assertEquals("amy", ((TextView) dialog.findViewById(R.id.user_management_username)).getText().toString());
		dialog.findViewById(R.id.user_management_cancel).performClick();
		// Cancel must leave amy's image in place.
		assertTrue(new File(imageLib, "amy.jpg").exists());

		shadowOf(activity).clickMenuItem(12);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("bob", ((TextView) dialog.findViewById(R.id.user_management_username)).getText().toString());
		dialog.findViewById(R.id.user_management_submit).performClick();

		assertTrue(!new File(imageLib, "bob.jpg").exists());
		// Deleting bob clears only slot 1; amy stays in slot 0.
		assertEquals(null, activity.getSharedPreferences("register_user_info", Context.MODE_PRIVATE)
				.getString("host_user_id1", null));
		assertEquals("amy", activity.getSharedPreferences("register_user_info", Context.MODE_PRIVATE)
				.getString("host_user_id0", null));
	}

	@Test
	public void copyrightDialogPausesThePreviewUntilClosed() {
		shadowOf(activity).clickMenuItem(4);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While the dialog is showing, the camera must not be previewing.
		assertTrue(!shadowOf(Faces.camera(activity)).isPreviewing());

		dialog.findViewById(R.id.copyright_submit).performClick();
		// the host's removeDialog forgets the dialog without dismissing it, unlike a device's
		assertEquals(null, shadowOf(activity).getDialogById(3));
		// Closing the dialog must restart the preview.
		assertTrue(shadowOf(Faces.camera(activity)).isPreviewing());
	}
}
