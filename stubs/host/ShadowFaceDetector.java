/*
 * Stand-in for the device's face detector (android.media.FaceDetector), which the host lacks: its
 * findFaces always finds nothing there. This one finds the one face in the bitmap from its pixels:
 * the box of the pixels that stand out from the background (the mean of the border) is the face,
 * its width twice the eye distance and its top half an eye distance above the midpoint.
 */
package host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
	private static final int STANDS_OUT = 48;
	@RealObject
	private FaceDetector detector;

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		long borderSum = 0;
		int borderCount = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
					borderSum += luma(pixels[y * width + x]);
					borderCount++;
				}
			}
		}
		int background = (int) (borderSum / borderCount);
		int left = width, top = height, right = -1, bottom = -1, count = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (Math.abs(luma(pixels[y * width + x]) - background) > STANDS_OUT) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
					count++;
				}
			}
		}
		if (count < width * height / 50 || right - left < 8 || bottom - top < 8 || faces.length == 0) {
			return 0;
		}
		float eyesDistance = (right - left + 1) / 2f;
		FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
				ClassParameter.from(FaceDetector.class, detector));
		ReflectionHelpers.setField(face, "mConfidence", 0.9f);
		ReflectionHelpers.setField(face, "mMidPointX", (left + right) / 2f);
		ReflectionHelpers.setField(face, "mMidPointY", top + eyesDistance / 2f);
		ReflectionHelpers.setField(face, "mEyesDist", eyesDistance);
		// One face at most, from a bitmap of any size; the platform finds up to its maxFaces and
		// throws on a size other than the one it was built for.
		faces[0] = face;
		return 1;
	}

	private static int luma(int color) {
		return (((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11) / 100;
	}
}
