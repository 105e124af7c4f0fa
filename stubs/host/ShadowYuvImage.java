/*
 * Stand-in for the device's YuvImage.compressToJpeg, which returns false with no bytes in the
 * host: converts the NV21 frame inside the rectangle to RGB and writes it as a JPEG.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(YuvImage.class)
public class ShadowYuvImage {
	@RealObject
	private YuvImage image;

	@Implementation
	protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
		// YUY2 frames give false in this stub, where Android's YuvImage compresses them too.
		if (image.getYuvFormat() != ImageFormat.NV21) {
			return false;
		}
		byte[] yuv = image.getYuvData();
		int width = image.getWidth();
		int frameSize = width * image.getHeight();
		// No check that the rectangle lies inside the image, where Android's YuvImage throws
		// IllegalArgumentException.
		int[] colors = new int[rectangle.width() * rectangle.height()];
		for (int y = rectangle.top; y < rectangle.bottom; y++) {
			for (int x = rectangle.left; x < rectangle.right; x++) {
				int luma = yuv[y * width + x] & 0xff;
				int chroma = frameSize + (y / 2) * width + (x / 2) * 2;
				int v = (yuv[chroma] & 0xff) - 128;
				int u = (yuv[chroma + 1] & 0xff) - 128;
				int r = clamp(luma + 1.402 * v);
				int g = clamp(luma - 0.344 * u - 0.714 * v);
				int b = clamp(luma + 1.772 * u);
				colors[(y - rectangle.top) * rectangle.width() + x - rectangle.left] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(colors, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888);
		return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
	}

	private static int clamp(double value) {
		return (int) Math.max(0, Math.min(255, Math.round(value)));
	}
}
