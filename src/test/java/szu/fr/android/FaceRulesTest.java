/*
 * Checks FrActivity's face rules under Robolectric: the face box geometry, cropping and
 * normalising, and the matcher. It also checks how FrActivity and PwdActivity read their launch
 * extras. normalisedFace runs a synthetic frame through the same steps capture uses: turn it
 * upright, detect, crop, normalise. The matcher test compares faces built this way.
 */
package szu.fr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceRulesTest {
	/** The upright face of the kind as the preview shows it, cropped and normalised as capture does. */
	private static Bitmap normalisedFace(int kind, int shift) {
		// Only the first WIDTH*HEIGHT bytes are read, which are the frame's luma plane; they are
		// used as grey levels.
		byte[] frame = Faces.frame(kind, shift);
		// The bitmap is HEIGHT wide and WIDTH high (240x320) because the sensor frame is turned a
		// quarter turn to stand upright.
		Bitmap upright = Bitmap.createBitmap(Faces.HEIGHT, Faces.WIDTH, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < Faces.HEIGHT; y++) {
			for (int x = 0; x < Faces.WIDTH; x++) {
				// The mask turns the signed byte into 0..255, so a stored 200 is not read as -56.
				int grey = frame[y * Faces.WIDTH + x] & 0xff;
				// Sensor pixel (x, y) goes to upright column HEIGHT-1-y, row x. For example,
				// sensor (0,0) lands at (239,0) and sensor (319,239) at (0,319). This is the same
				// mapping Faces.frame uses to draw.
				upright.setPixel(Faces.HEIGHT - 1 - y, x, Color.rgb(grey, grey, grey));
			}
		}
		return FaceUtils.normalizeFace(FaceUtils.cropFace(upright, FaceUtils.detectFace(upright).getFaceRect()));
	}

	@Test
	public void faceBoxSpansOneEyeDistanceAroundTheMidpoint() {
		// Midpoint (100,100) with eye distance 40 gives left 100-40, right 100+40, top 100-20 and
		// bottom 100+60: an 80 by 80 box.
		assertEquals(new Rect(60, 80, 140, 160), new FaceInfo(new PointF(100, 100), 40).getFaceRect());
		// A default FaceInfo has an empty box and no face. detectFace(null) returns such a result
		// instead of throwing.
		assertTrue(new FaceInfo().getFaceRect().isEmpty());
		assertFalse(new FaceInfo().hasFace());
		assertFalse(FaceUtils.detectFace(null).hasFace());
	}

	@Test
	public void cropOutsideTheImageOrOfNothingGivesNull() {
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The box runs from 60 to 120, past the 100-pixel edge, so the result is null rather than
		// a clipped crop.
		assertNull(FaceUtils.cropFace(image, new Rect(60, 60, 120, 120)));
		assertNull(FaceUtils.cropFace(null, new Rect(0, 0, 10, 10)));
		// A box inside the image crops to its own width, 50-10.
		assertEquals(40, FaceUtils.cropFace(image, new Rect(10, 10, 50, 50)).getWidth());
		assertNull(FaceUtils.normalizeFace(null));
	}

	@Test
	public void normalisedFaceIsA64SquareWithItsGreysSpreadToWhite() {
		// The greys only span 100..103 through (x+y)%4, and the image is 80x100, not square. This
		// checks both the forced 64x64 size and the spreading of the grey range.
		Bitmap dull = Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 80; x++) {
				int grey = 100 + (x + y) % 4;
				dull.setPixel(x, y, Color.rgb(grey, grey, grey));
			}
		}
		Bitmap face = FaceUtils.normalizeFace(dull);
		assertEquals(64, face.getWidth());
		assertEquals(64, face.getHeight());
		int brightest = 0;
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				brightest = Math.max(brightest, Color.red(face.getPixel(x, y)));
			}
		}
		// A maximum above 240 shows the narrow 100..103 range was stretched up toward white.
		assertTrue(brightest > 240);
	}

	@Test
	public void matcherTellsTheSameFaceFromAnother() {
		FaceRecog recog = new FaceRecog();
		Bitmap amy = normalisedFace(0, 0);
		// The same kind moved by 2 pixels must still match. Other kinds must not, and a blank
		// 32x32 bitmap or null gives false without throwing.
		assertTrue(recog.matchBitmaps(amy, normalisedFace(0, 2)));
		assertFalse(recog.matchBitmaps(amy, normalisedFace(1, 0)));
		assertFalse(recog.matchBitmaps(amy, normalisedFace(2, 0)));
		assertFalse(recog.matchBitmaps(normalisedFace(1, 0), normalisedFace(2, 0)));
		assertFalse(recog.matchBitmaps(amy, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		assertFalse(recog.matchBitmaps(amy, null));
	}

	@Test
	public void onlyAutoLaunchModeLocksTheScreen() {
		Intent app = new Intent(RuntimeEnvironment.getApplication(), FrActivity.class);
		Robolectric.buildActivity(FrActivity.class, app).create().start();
		// launchMode and launchDelay are static, so each launch overwrites them. The app launch
		// gives mode 0 and a 3000 ms delay, AutoLaunchMode gives 1 and 2000 ms, and any other mode
		// string sets 0 again.
		assertEquals(0, FrActivity.launchMode);
		assertEquals(3000L, FrActivity.launchDelay);
		Robolectric.buildActivity(FrActivity.class, new Intent(app).putExtra("FrLaunchMode", "AutoLaunchMode")).create().start();
		assertEquals(1, FrActivity.launchMode);
		assertEquals(2000L, FrActivity.launchDelay);
		Robolectric.buildActivity(FrActivity.class, new Intent(app).putExtra("FrLaunchMode", "AppLaunchMode")).create().start();
		assertEquals(0, FrActivity.launchMode);
	}

	@Test
	public void passwordScreenTakesItsModesFromTheExtras() {
		// PwdActivity reads FrLaunchMode as an int extra, unlike FrActivity's string. Adding
		// PwdLaunchMode 2 makes it finish during create.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class).putExtra("FrLaunchMode", 1);
		assertEquals(1, Robolectric.buildActivity(PwdActivity.class, intent).create().get().launchMode);
		assertTrue(Robolectric.buildActivity(PwdActivity.class, new Intent(intent).putExtra("PwdLaunchMode", 2)).create()
				.get().isFinishing());
	}
}
