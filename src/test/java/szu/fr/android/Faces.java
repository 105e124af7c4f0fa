package szu.fr.android;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Synthetic camera frames of faces, and the user's steps that the face tests repeat. */
final class Faces {
	/**
	 * The sensor frame is landscape, 320 by 240; upright it is 240 wide and 320 high.
	 */
	static final int WIDTH = 320;
	static final int HEIGHT = 240;

	private Faces() {
	}

	/** An NV21 320x240 frame of face kind 0, 1 or 2 (or -1 for none), as it shows upright after the camera's 90 degree turn, moved by shift pixels. */
	static byte[] frame(int kind, int shift) {
		// NV21 is a full Y plane followed by interleaved chroma at a quarter size each: 320 * 240
		// * 3 / 2 = 115200 bytes.
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		// Seeding from kind and shift makes every frame repeatable, while shifted frames still get
		// different noise of -3 to +3, clamped to 0..255.
		java.util.Random noise = new java.util.Random(kind * 31 + shift);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				// upright coordinates of this sensor pixel: 240 wide, 320 high
				int ux = HEIGHT - 1 - y - shift;
				int uy = x - shift;
				nv21[y * WIDTH + x] = (byte) Math.max(0, Math.min(255, luma(kind, ux, uy) + noise.nextInt(7) - 3));
			}
		}
		// Chroma 128 is neutral, so the frame is pure grey.
		java.util.Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
		return nv21;
	}

	private static int luma(int kind, int x, int y) {
		// The face is an ellipse centred at (120,150) in upright coordinates, with radii 50 across
		// and 62 down. Pixels outside it, and every pixel of kind -1, get the background grey of
		// 50.
		double dx = (x - 120) / 50.0;
		double dy = (y - 150) / 62.0;
		if (kind < 0 || dx * dx + dy * dy > 1) {
			return 50;
		}
		boolean dark;
		switch (kind) {
		case 0: // hair band, round eyes, wide mouth
			dark = y < 110 || near(x, y, 100, 138, 8) || near(x, y, 140, 138, 8) || (y > 178 && y < 188 && x > 98 && x < 142);
			break;
		case 1: // bald, glasses bar, small mouth, beard
			dark = (y > 130 && y < 146 && x > 80 && x < 160) || near(x, y, 120, 180, 6) || y > 195;
			break;
		default: // side parting, large eyes far apart, no mouth
			dark = (x < 95 && y < 140) || near(x, y, 92, 150, 12) || near(x, y, 148, 150, 12);
			break;
		}
		// Dark features at 30 on skin at 200 keep the kinds well apart after noise.
		return dark ? 30 : 200;
	}

	private static boolean near(int x, int y, int cx, int cy, int r) {
		return (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
	}

	static Camera camera(FrPreviewActivity activity) {
		// Reads the private field mCamera by name, so renaming that field breaks these tests.
		return ReflectionHelpers.getField(activity, "mCamera");
	}

	/** Hands a frame to the camera's preview callback and runs what it posts. */
	static void show(FrPreviewActivity activity, byte[] frame) {
		shadowOf(camera(activity)).invokePreviewCallback(frame);
		// Idling runs the handlers the callback posted, so their effects are visible before
		// anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Menu 用户注册, the name typed and 确定 pressed in the dialog. */
	static void startRegistration(FrActivity activity, String name) {
		shadowOf(activity).clickMenuItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.user_register_username)).setText(name);
		dialog.findViewById(R.id.user_register_submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a user whose face is the given kind: name, frames of the face, capture. */
	static void register(FrActivity activity, String name, int kind) {
		startRegistration(activity, name);
		show(activity, frame(kind, 0));
		activity.captureButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the toasts shown so far, oldest first (a toast's text is the last view of its layout). */
	static java.util.List<String> toasts() {
		java.util.List<String> texts = new java.util.ArrayList<>();
		// Shown toasts accumulate for the whole test, so callers skip the ones they had already
		// seen.
		for (android.widget.Toast toast : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
			android.view.ViewGroup layout = (android.view.ViewGroup) toast.getView();
			texts.add(((android.widget.TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());
		}
		return texts;
	}
}
