/*
 * Wraps a native face-recognition library that is loaded when the class is first used. The
 * constructor loads the model. matchBitmaps converts two bitmaps of the same size to one-byte
 * grayscale, extracts a feature print from each into arrays sized by frGetFeatureDim, and asks
 * frMatch whether the two prints match. modelLoaded records the last load result and triggers a
 * reload before a match when it is false.
 */
package szu.fr.android;

import android.graphics.Bitmap;
import android.util.Log;

public class FaceRecog
{
	static
	{
		System.loadLibrary("FaceRecognitionClass");
	}

	boolean modelLoaded = false;
	byte[] buffer1 = null;
	byte[] buffer2 = null;
	byte[] buffer3 = null;
	byte[] buffer4 = null;

	public FaceRecog()
	{
		Log.d("FaceRecog", "loadModel()");
		initModel();
	}

	/**
	 * A false return from frLoadModel is treated as success and sets modelLoaded; a true return
	 * leaves it false.
	 */
	private boolean initModel()
	{
		if (frLoadModel())
		{
			modelLoaded = false;
			Log.d("FaceRecog", "Failed to initialize!");
		}
		else
		{
			modelLoaded = true;
			Log.d("FaceRecog", "Success to initialize!");
		}
		return modelLoaded;
	}

	public native boolean frLoadModel();

	public native boolean frExtractFacePrint(byte[] image, byte[] print);

	public native int frGetFeatureDim();

	public native boolean frMatch(byte[] print1, byte[] print2);

	private static byte[] toGrayscale(Bitmap bmpOriginal)
	{
		int width, height;
		height = bmpOriginal.getHeight();
		width = bmpOriginal.getWidth();

		// Pixels are read row-major, so the pixel at row i, column j sits at index width*i + j in
		// both arrays.
		int[] pixels = new int[width * height];
		byte[] byteBitmap = new byte[width * height];
		bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
		int A, R, G, B;
		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++)
			{
				int pixel = pixels[width * i + j];
				G = (pixel & 0x0000FF00) >> 8;
				R = (pixel & 0x00FF0000) >> 16;
				B = (pixel & 0x000000FF);
				// Alpha is ignored. For example, 0xFF102030 gives 16*0.30 + 32*0.59 + 48*0.11 =
				// 28.96, which truncates to 28. Values above 127 wrap when cast to byte, so 200 is
				// stored as -56.
				A = (int) (G * 0.59 + R * 0.30 + B * 0.11);
				byteBitmap[width * i + j] = (byte) A;
			}
		return byteBitmap;
	}

	public final boolean matchBitmaps(Bitmap bitmap1, Bitmap bitmap2)
	{
		boolean result = false;
		// Null or differently sized bitmaps return false without calling the native code.
		if (bitmap1 == null || bitmap2 == null || bitmap1.getHeight() != bitmap2.getHeight() || bitmap1.getWidth() != bitmap2.getWidth())
		{
			Log.d("FaceRecog", "The input arguments has errors!");
		}
		else
		{
			if (!modelLoaded)
			{
				// The match goes ahead even if this reload fails again.
				initModel();
			}
			byte[] grayBytes1 = toGrayscale(bitmap1);
			byte[] grayBytes2 = toGrayscale(bitmap2);

			byte[] print1 = new byte[frGetFeatureDim()];
			byte[] print2 = new byte[frGetFeatureDim()];
			Log.d("FaceRecog", "print1.length" + Integer.toString(print1.length));
			// The result is true only when both prints are extracted and frMatch accepts them; any
			// failed step leaves it false.
			if (!frExtractFacePrint(grayBytes1, print1))
			{
				Log.d("FaceRecog", "frExtractFacePrint(mByteBitmap1, print1) is failed!");
			}
			else
			{
				Log.d("FaceRecog", "frExtractFacePrint##print1.length" + Integer.toString(print1.length));
				Log.d("FaceRecog", "print2.length" + Integer.toString(print2.length));
				if (!frExtractFacePrint(grayBytes2, print2))
				{
					Log.d("FaceRecog", "frExtractFacePrint(mBitmap2, print2) is failed!");
				}
				else
				{
					Log.d("FaceRecog", "frExtractFacePrint##print2.length" + Integer.toString(print2.length));

					Log.d("FaceRecog", "frExtractFacePrint is sucessful!");

					if (frMatch(print1, print2))
					{
						result = true;
						Log.d("FaceRecog", "mFaceRecognitionAlgorithm.frMatch(print1, print2) is sucessful!");
					}
					else
					{
						Log.d("FaceRecog", "mFaceRecognitionAlgorithm.frMatch(print1, print2) is failed!");
					}
				}
			}
		}
		return result;
	}
}
